/*
 * Declares the app's HTTP endpoints as a Retrofit service, and every method gives back an RxJava 3
 * Observable that carries one CLTResult wrapping the decoded payload. Each method takes its target
 * address through @Url, so the caller passes the path or full URL on each call. That lets one
 * signature serve any endpoint with the same parameter shape. Requests take four forms:
 * query-string GETs, form-encoded POSTs whose bracketed keys such as data[name] or user[sex] group
 * fields under one name, multipart uploads, and raw @Body POSTs. Many methods default token to
 * CLTUserInfo.token, and Kotlin reads that value again on every call that omits it, so the next
 * request always uses the current token. A null @Query or @Field value is simply left out of the
 * request.
 */
package com.evratia.main.net

import com.evratia.main.common.CLTUserInfo
import com.evratia.main.net.bean.BaseUrl
import com.evratia.main.net.bean.circle.CircleList
import com.evratia.main.net.bean.circle.DraftCache
import com.evratia.main.net.bean.circle.HomeCityBean
import com.evratia.main.net.bean.circle.HomeCommentDialogBean
import com.evratia.main.net.bean.circle.PicListDetail
import com.evratia.main.net.bean.circle.PictureManagerData
import com.evratia.main.net.bean.circle.PublishTopic
import com.evratia.main.net.bean.contact.ContactList
import com.evratia.main.net.bean.contact.ContractSearchList
import com.evratia.main.net.bean.datecenter.DataCenterFavorited
import com.evratia.main.net.bean.datecenter.DataCenterLiked
import com.evratia.main.net.bean.datecenter.DataCenterLooked
import com.evratia.main.net.bean.datecenter.DataCenterLookedOpus
import com.evratia.main.net.bean.home2.CategoryList
import com.evratia.main.net.bean.home2.SearchAll
import com.evratia.main.net.bean.im.IMDetailData
import com.evratia.main.net.bean.im.IMGroupData
import com.evratia.main.net.bean.im.PushListData
import com.evratia.main.net.bean.namecard.DefaultBackgroundData
import com.evratia.main.net.bean.namecard.NameCardBackgroundSelectData
import com.evratia.main.net.bean.userinfo.DataCenterData
import com.evratia.main.net.bean.userinfo.LocationData
import com.evratia.main.net.bean.userinfo.MoneyInfo
import com.evratia.main.net.bean.userinfo.UserAchievement
import com.evratia.main.net.bean.userinfo.UserBackgroundEducation
import com.evratia.main.net.bean.userinfo.UserBranch
import com.evratia.main.net.bean.userinfo.UserCarproduction
import com.evratia.main.net.bean.userinfo.UserCategoryItem
import com.evratia.main.net.bean.userinfo.UserCommerce
import com.evratia.main.net.bean.userinfo.UserEducationSchool
import com.evratia.main.net.bean.userinfo.UserHonor
import com.evratia.main.net.bean.userinfo.UserIcanprovide
import com.evratia.main.net.bean.userinfo.UserInfo
import com.evratia.main.net.bean.userinfo.UserLeaveMaddageList
import com.evratia.main.net.bean.userinfo.UserProfessionalcertification
import com.evratia.main.net.bean.userinfo.UserProviteLableItem
import com.evratia.main.net.bean.userinfo.UserRealestate
import com.evratia.main.net.bean.userinfo.UserRealnamed
import com.evratia.main.net.bean.userinfo.UserSocialLable
import com.evratia.main.net.bean.userinfo.UserTemplatemanagement
import com.evratia.main.net.bean.userinfo.UserTrainingExperience
import com.evratia.main.net.bean.userinfo.UserUpdateAlbum
import com.evratia.main.net.bean.userinfo.UserWorkExperience
import com.evratia.main.net.bean.userinfo.UserWorks
import com.evratia.main.net.bean.userinfo.VipUserInfo
import com.evratia.main.net.bean.vip.UserVipInfo
import com.evratia.main.net.bean.vip.VipBenefitInfo
import com.evratia.main.net.bean.vip.VipSelectData
import com.evratia.main.net.bean.wallet.AccountList
import com.evratia.main.net.bean.wallet.EnchashmentList
import com.evratia.main.net.bean.wallet.FlowList
import com.evratia.main.net.bean.wallet.RedOrderList
import com.evratia.main.net.bean.wallet.WalletAdvertise
import com.evratia.main.net.bean.wallet.WalletData

import io.reactivex.rxjava3.core.Observable

import okhttp3.MultipartBody
import okhttp3.RequestBody

import retrofit2.http.Body
import retrofit2.http.Field
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.Query
import retrofit2.http.Url

/**
 * Business: 网络接口
 */
interface CLTService {

    /**
     * Takes the whole address from url and adds no query parameters, not even the token that most
     * other GETs append by default. The response decodes into a BaseUrl inside CLTResult.
     */
    @GET
    fun getBaseUrl(@Url url: String): Observable<CLTResult<BaseUrl>>

    /**
     * 广场/发现接口
     */
    @GET
    fun getCircleList(@Url url: String,
                      @Query("pagenow") pagenow: Int? = 0,
                      @Query("pagesize") pagesize: Int = 20,
                      @Query("token") token: String? = CLTUserInfo.token): Observable<CLTResult<List<CircleList>>>

    /**
     * 获取个人钱包数据
     */
    @GET
    fun getWalletData(
        @Url url: String,
        @Query("matching[]") matching: String? = "user_money",
        @Query("token") token: String? = CLTUserInfo.token): Observable<CLTResult<WalletData>>

    /**
     * 获取我的用户信息
     */
    @GET
    fun getMyUserInfo(@Url url: String,
                      @Query("token") token: String? = CLTUserInfo.token,
                      @Query("tu_user") tu_user: Int = 0): Observable<CLTResult<UserInfo>>

    /**
     * 获取分支数据
     */
    @GET
    fun getBranchData(@Url url: String, @Query("token") token: String? = CLTUserInfo.token): Observable<CLTResult<UserBranch>>

    /**
     * 获取会员信息
     */
    @POST
    fun getUserVipInfo(@Url url: String): Observable<CLTResult<UserVipInfo>>


    /**
     * 获取其他用户信息
     */
    @GET
    fun getOthersUserInfo(@Url url: String,
                          @Query("user_id") user_id: Int? = 0,
                          @Query("tu_user") tu_user: Int? = 0,
                          @Query("route_path") route_path: String?,
                          @Query("token") token: String? = CLTUserInfo.token): Observable<CLTResult<UserInfo>>

    /**
     * 用户工作经历接口
     */
    @FormUrlEncoded
    @POST
    fun getWorkExperienceData(@Url url: String, @Field("user_id") user_id: Int?, @Field("tu_user") tu_user: Int?): Observable<CLTResult<UserWorkExperience>>

    /**
     * 修改工作经历接口
     */
    @FormUrlEncoded
    @POST
    fun getWorkExperienceListData(@Url url: String,
                                  @Field("data[id]") id: Int?,
                                  @Field("data[name]") name: String?,
                                  @Field("data[position]") position: String?,
                                  @Field("data[start_time]") start_time: Long?,
                                  @Field("data[stop_time]") stop_time: Long?,
                                  @Field("data[department]") department: String?,
                                  @Field("data[content]") content: String?,
                                  @Field("data[is_public]") is_public: Int?): Observable<CLTResult<Any>>

    /**
     * 工作经历删除
     */
    @FormUrlEncoded
    @POST
    fun sendWorkDeleteData(@Url url: String, @Field("id") id: Int?): Observable<CLTResult<Any>>


    /**
     * 沟通留言请求接口
     */
    @FormUrlEncoded
    @POST
    fun saveLeaveMassageData(@Url url: String,
                             @Field("to_unionid") to_unionid: Int = 64253,
                             @Field("content") content: String?,
                             @Field("token") token: String? = CLTUserInfo.token): Observable<CLTResult<UserLeaveMaddageList>>


    /**
     * 沟通留言列表接口
     */
    @GET
    fun sendLeaveMassageData(@Url url: String,
                             @Query("pagenow") pagenow: Int?,
                             @Query("pagesize") pagesize: Int?,
                             @Query("is_login") is_login: String?,
                             @Query("user_id") user_id: Int?,
                             @Query("token") token: String? = CLTUserInfo.token): Observable<CLTResult<UserLeaveMaddageList>>

    /**
     * 沟通留言点赞接口
     */
    @FormUrlEncoded
    @POST
    fun sendLeavaLikeData(@Url url: String,
                          @Field("message_board_id") message_board_id: Int?,
                          @Field("token") token: String? = CLTUserInfo.token): Observable<CLTResult<Any>>


    /**
     * 我的实力接口
     */
    @POST
    fun getHonorData(@Url url: String): Observable<CLTResult<UserHonor>>


    /**
     * 获取个人资料修改接口
     */
    @FormUrlEncoded
    @POST
    fun saveHonorData(@Url url: String,
                      @Field("data[name]") name: String?,
                      @Field("data[start_time]") start_time: Long?,
                      @FieldMap pics: Map<String, String>,
                      @Field("data[status]") status: Int?,
                      @Field("data[is_public]") is_public: Int?,
                      @Field("data[id]") id: Int?): Observable<CLTResult<Any>>


    /**
     * 头像
     */
    @Multipart
    @POST
    fun uploadOneImage(@Url url: String, @Part file: MultipartBody.Part?): Observable<CLTResult<String>>


    /**
     * 教育背景
     */
    @GET
    fun getUpdateData(@Url url: String, @Query("status") status: Int?, @Query("token") token: String? = CLTUserInfo.token): Observable<CLTResult<Any>>

    /**
     * 我的教育背景数据
     */
    @FormUrlEncoded
    @POST
    fun getEducationBackgroundData(@Url url: String, @Field("user_id") user_id: Int?, @Field("tu_user") tu_user: Int?): Observable<CLTResult<UserBackgroundEducation>>

    /**
     * Saves one education-background record as a form-encoded POST, and every named field is sent
     * under the data[...] prefix. Retrofit percent-encodes the brackets, so name "A" with
     * education 2 goes out as data%5Bname%5D=A&data%5Beducation%5D=2. The entries of pics are
     * added to the same form body with their keys exactly as the caller gives them, so any
     * grouping under data must already be part of those keys. An empty map adds nothing, and
     * Retrofit throws on a null key or null value in the map. The id here is a String, unlike the
     * Int ids of the work-experience calls. A null id, like any other null field, is simply not
     * sent.
     */
    @FormUrlEncoded
    @POST
    fun getEducationBData(@Url url: String,
                          @Field("data[name]") name: String?,
                          @Field("data[education]") education: Int?,
                          @Field("data[start_time]") start_time: Long?,
                          @Field("data[stop_time]") stop_time: Long?,
                          @FieldMap pics: Map<String, String>,
                          @Field("data[content]") content: String?,
                          @Field("data[is_public]") is_public: Int?,
                          @Field("data[id]") id: String?): Observable<CLTResult<Any>>

    //上传教育背景证书
    @Multipart
    @POST
    fun uploadEducationalBImage(@Url url: String, @Part file: MultipartBody.Part?): Observable<CLTResult<String>>


    /**
     * 获取教育背景学校数据
     */
    @GET
    fun getEducationSchoolData(@Url url: String, @Query("name") name: String?, @Query("token") token: String? = CLTUserInfo.token): Observable<CLTResult<List<UserEducationSchool>>>


    /**
     * Posts a single form field, id, as a String, matching the String id that getEducationBData
     * uses. A null id is dropped, which leaves the form body empty. This call sends no token
     * field.
     */
    @FormUrlEncoded
    @POST
    fun sendEducationBDeleteData(@Url url: String, @Field("id") id: String?): Observable<CLTResult<Any>>

    /**
     * 培训经历列表
     */
    @GET
    fun getTrainingExperienceData(@Url url: String, @Query("user_id") user_id: Int?, @Query("tu_user") tu_user: Int?, @Query("token") token: String? = CLTUserInfo.token): Observable<CLTResult<UserTrainingExperience>>

    /**
     * 培训经历 请求接口
     */
    @FormUrlEncoded
    @POST
    fun getTrainingexperienceData(@Url url: String,
                                  @Field("data[name]") name: String?,
                                  @Field("data[start_time]") start_time: Long?,
                                  @Field("data[stop_time]") stop_time: Long?,
                                  @FieldMap pics: Map<String, String>,
                                  @Field("data[content]") content: String?,
                                  @Field("data[is_public]") is_public: Int?,
                                  @Field("data[id]") id: String?): Observable<CLTResult<Any>>

    //上传培训经历证书
    @Multipart
    @POST
    fun uploadPersonalpstyleImage(@Url url: String, @Part file: MultipartBody.Part?): Observable<CLTResult<String>>

    /**
     * 培训经历 删除接口
     */
    @FormUrlEncoded
    @POST
    fun sendTrainingDeleteData(@Url url: String, @Field("id") id: String?): Observable<CLTResult<Any>>

    /**
     * 商务活动列表
     */
    @GET
    fun getcommerceData(@Url url: String, @Query("pagenow") pagenow: Int?, @Query("pagesize") pagesize: Int?, @Query("punionid") punionid: Int?, @Query("token") token: String? = CLTUserInfo.token): Observable<CLTResult<UserCommerce>>


    /**
     * 主要成就展示列表
     */
    @FormUrlEncoded
    @POST
    fun getAchievementData(@Url url: String, @Field("user_id") user_id: Int?, @Field("tu_user") tu_user: Int?): Observable<CLTResult<UserAchievement>>

    /**
     * 开始创建主要成就
     */
    @FormUrlEncoded
    @POST
    fun saveMajorData(@Url url: String,
                      @Field("data[name]") name: String?,
                      @Field("data[link]") link: String?,
                      @Field("data[descs]") descs: String?,
                      @FieldMap pics: Map<String, String>,
                      @Field("data[status]") status: Int?,
                      @Field("data[is_public]") is_public: Int?,
                      @Field("data[id]") id: Int?): Observable<CLTResult<Any>>

    /**
     * 主要成就删除
     */
    @FormUrlEncoded
    @POST
    fun sendMajorDeleteData(@Url url: String, @Field("id") id: Int?): Observable<CLTResult<Any>>

    /**
     * 获取用户资质认证接口
     */
    @FormUrlEncoded
    @POST
    fun getProfessionalcertificationData(@Url url: String, @Field("user_id") user_id: Int?, @Field("tu_user") tu_user: Int?): Observable<CLTResult<UserProfessionalcertification>>

    /**
     * 资质认证开始提交申请
     */
    @FormUrlEncoded
    @POST
    fun getProfessionalData(@Url url: String,
                            @Field("data[name]") name: String?,
                            @Field("data[start_time]") start_time: Long?,
                            @FieldMap pics: Map<String, String>,
                            @Field("data[status]") status: Int?,
                            @Field("data[is_public]") is_public: Int?,
                            @Field("data[id]") id: Int?): Observable<CLTResult<Any>>

    /**
     * 资质认证删除
     */
    @FormUrlEncoded
    @POST
    fun sendProfessionalDeleteData(@Url url: String, @Field("id") id: Int?): Observable<CLTResult<Any>>

    /**
     * 专业领域
     */
    @GET
    fun getCategoryData(@Url url: String, @Query("name") name: String?, @Query("token") token: String? = CLTUserInfo.token): Observable<CLTResult<List<UserCategoryItem>>>

    /**
     * 我能给你提供接口
     */
    @FormUrlEncoded
    @POST
    fun getProvideData(@Url url: String,
                       @Field("type") type: Int?,
                       @Field("content") content: String?,
                       @Field("is_show") is_show: Int?,
                       @Field("label_ids") label_ids: String?): Observable<CLTResult<Any>>

    /**
     * Sends name and token as query parameters, and a null name is left out of the URL. Unlike
     * getCategoryData, which has the same parameter shape, the payload here is declared as a
     * MutableList, so callers receive a list type they can change in place.
     */
    @GET
    fun getProvideLableData(@Url url: String, @Query("name") name: String?, @Query("token") token: String? = CLTUserInfo.token): Observable<CLTResult<MutableList<UserProviteLableItem>>>

    /**
     * 我能给你提供列表
     */
    @GET
    fun getIcanprovideData(@Url url: String, @Query("user_id") user_id: Int?): Observable<CLTResult<List<UserIcanprovide>>>

    /**
     * 默认展示商家资源
     */
    @GET
    fun getUpdateIcanprovideData(@Url url: String): Observable<CLTResult<List<UserIcanprovide>>>

    /**
     * 房地产资源
     */
    @GET
    fun getRealestateData(@Url url: String, @Query("user_id") user_id: Int?, @Query("tu_user") tu_user: Int?): Observable<CLTResult<UserRealestate>>

    /**
     * 删除房地产资源
     */
    @FormUrlEncoded
    @POST
    fun getRealstateDeleteData(@Url url: String, @Field("id") id: Int?): Observable<CLTResult<Any>>

    /**
     * 开始创建房地产资源接口
     */
    @FormUrlEncoded
    @POST
    fun saveRealstateData(@Url url: String,
                          @Field("data[id]") id: Int?,
                          @Field("data[area]") area: Int?,
                          @Field("data[residential]") residential: String?,
                          @Field("data[floor]") floor: String?,
                          @Field("data[measure]") measure: String?,
                          @Field("data[house_type]") house_type: String?,
                          @Field("data[status]") status: Int?,
                          @FieldMap pics: Map<String, String>,
                          @Field("data[is_public]") is_public: Int?): Observable<CLTResult<Any>>

    /**
     * 车及产业资源
     */
    @FormUrlEncoded
    @POST
    fun getCarproductioneData(@Url url: String, @Field("user_id") user_id: Int?, @Field("tu_user") tu_user: Int?): Observable<CLTResult<UserCarproduction>>

    /**
     * 更新车及产业资源
     */
    @GET
    fun getUpdateCarproductioneData(@Url url: String): Observable<CLTResult<UserCarproduction>>

    /**
     * 删除车及产业资源
     */
    @FormUrlEncoded
    @POST
    fun getCarDeleteData(@Url url: String, @Field("id") id: Int?): Observable<CLTResult<Any>>

    /**
     * 开始创建车及产业资源
     */
    @FormUrlEncoded
    @POST
    fun saveCarData(@Url url: String,
                    @Field("data[id]") id: Int?,
                    @Field("data[plate]") plate: String?,
                    @Field("data[brand]") brand: String?,
                    @Field("data[colour]") colour: String?,
                    @Field("data[status]") status: Int?,
                    @FieldMap pics: Map<String, String>,
                    @Field("data[is_public]") is_public: Int?): Observable<CLTResult<Any>>

    /**
     * 我的实力列表
     */
    @FormUrlEncoded
    @POST
    fun getMpHonorData(@Url url: String, @Field("user_id") user_id: Int?, @Field("tu_user") tu_user: Int?): Observable<CLTResult<UserHonor>>

    /**
     * 修改个人信息
     */
    @FormUrlEncoded
    @POST
    fun sendMpData(@Url url: String,
                   @Field("user[nickname]") nickname: String?,
                   @Field("user[sex]") sex: Int?,
                   @Field("user[birthday]") birthday: String?,
                   @Field("user[address]") address: String?,
                   @Field("user[area]") area: Int?,
                   @Field("company[name]") cname: String?,
                   @Field("company[position]") position: String?,
                   @Field("company[address]") caddress: String?,
                   @Field("company[is_public]") cpublic: Int?,
                   @Field("privacy[phone]") pphone: Int?,
                   @Field("privacy[name]") pname: Int?,
                   @Field("privacy[sex]") psex: Int?,
                   @Field("privacy[birthday]") pbirthday: Int?,
                   @Field("privacy[place]") pplace: Int?,
                   @Field("privacy[user_id]") user_id: Int?,
                   @Field("privacy[experience]") experience: Int?): Observable<CLTResult<Any>>

    /**
     * 更新图集
     */
    @GET
    fun getUpdateAlbumData(@Url url: String, @Query("unionid") unionid: Int?, @Query("token") token: String? = CLTUserInfo.token): Observable<CLTResult<UserUpdateAlbum>>

    /**
     * 更新自我介绍视频文件
     */
    @FormUrlEncoded
    @POST
    fun sendUserInfoData(@Url url: String,
                         @FieldMap pics: Map<String, String>,
                         @Field("data[video]") video: String?,
                         @Field("data[intro]") content: String?,
                         @Field("data[is_public]") is_public: Int?): Observable<CLTResult<Any>>

    /**
     * 模板管理列表
     */
    @GET
    fun getTemplatemanagementData(@Url url: String, @Query("unionid") unionid: Int?): Observable<CLTResult<List<UserTemplatemanagement>>>

    /**
     * 更新我的标签
     */
    @FormUrlEncoded
    @POST
    fun getUpdateSocialLableData(@Url url: String, @Field("pid") pid: Int? = 1): Observable<CLTResult<List<UserSocialLable>>>

    /**
     * 消息通知
     */
    @GET
    fun getMessagenotificationData(@Url url: String, @Query("token") token: String? = CLTUserInfo.token): Observable<CLTResult<Int>>

    /**
     * 获取地区数据
     */
    @GET
    fun getLocationData(@Url url: String, @Query("pid") pid: Int?, @Query("token") token: String? = CLTUserInfo.token): Observable<CLTResult<List<LocationData>>>


    /**
     * 发送我的社交联系方式请求
     */
    @FormUrlEncoded
    @POST
    fun sendSocialData(@Url url: String,
                       @Field("data[common_mailbox]") common_mailbox: String?,
                       @Field("data[mailbox_ispublic]") mailbox_ispublic: Int?,
                       @Field("data[wechat]") wechat: String?,
                       @Field("data[wechat_ispublic]") wechat_ispublic: Int?,
                       @Field("data[qq]") qq: String?,
                       @Field("data[qq_ispublic]") qq_ispublic: Int?,
                       @Field("data[tiktok]") tiktok: String?,
                       @Field("data[tiktok_ispublic]") tiktok_ispublic: Int?,
                       @Field("data[micro_blog]") micro_blog: String?,
                       @Field("data[microblog_ispublic]") microblog_ispublic: Int?,
                       @Field("data[linkedin]") linkedin: String?,
                       @Field("data[linkedin_ispublic]") linkedin_ispublic: Int?,
                       @Field("data[momo]") momo: String?,
                       @Field("data[momo_ispublic]") momo_ispublic: Int?,
                       @Field("data[baidu_postb]") baidu_postb: String?,
                       @Field("data[baidu_postb_ispublic]") baidu_postb_ispublic: Int?,
                       @Field("data[nail]") nail: String?,
                       @Field("data[nail_ispublic]") nail_ispublic: Int?,
                       @Field("data[facebook]") facebook: String?,
                       @Field("data[facebook_ispublic]") facebook_ispublic: Int?,
                       @Field("data[label]") label: String?,
                       @Field("data[label_ispublic]") label_ispublic: Int?): Observable<CLTResult<Any>>

    /**
     * 更新我的家乡
     */
    @FormUrlEncoded
    @POST
    fun sendHometownData(@Url url: String,
                         @Field("data[area]") area: Int?,
                         @Field("data[address]") address: String?,
                         @Field("data[is_public]") is_public: Int?,
                         ): Observable<CLTResult<Any>>


    /**
     * 获取IM会话列表数据
     */
    @GET
    fun getImConversationList(@Url url: String,
                              @Query("pagenow") pagenow: Int?,
                              @Query("token") token: String? = CLTUserInfo.token): Observable<CLTResult<IMGroupData>>

    /**
     * 获取IM聊天列表数据
     */
    @GET
    fun getIMDetailList(@Url url: String,
                        @Query("pagenow") pagenow: Int?,
                        @Query("types") types: Int?,
                        @Query("rid") rid: Int?,
                        @Query("token") token: String? = CLTUserInfo.token,
                        @Query("pagesize") pagesize: Int = Int.MAX_VALUE): Observable<CLTResult<IMDetailData>>

    /**
     * 发送IM聊天信息
     */
    @FormUrlEncoded
    @POST
    fun sendIMData(@Url url: String,
                   @Field("funionid") funionid: String?,
                   @Field("contents") contents: String?,
                   @Field("types") types: Int? = 1): Observable<CLTResult<Any>>

    /**
     * 点赞按钮数据
     */
    @FormUrlEncoded
    @POST
    fun updateLikeData(@Url url: String, @Field("circle_id") circle_id: Int?): Observable<CLTResult<Any>>

    /**
     * 数据中心
     */
    @GET
    fun getCenterData(@Url url: String, @Query("token") token: String? = CLTUserInfo.token): Observable<CLTResult<DataCenterData>>

    /**
     * 获取默认背景
     */
    @GET
    fun getDefaultBackground(@Url url: String, @Query("matching[]") matching: String? = "crmserpro", @Query("token") token: String? = CLTUserInfo.token): Observable<CLTResult<DefaultBackgroundData>>

    /**
     * 随机悦读
     */
    @FormUrlEncoded
    @POST
    fun getPublishTopic(@Url url: String,
                        @Field("pagenow") pagenow: Int,
                        @Field("pagesize") pagesize: Int = 20): Observable<CLTResult<List<PublishTopic>>>

    /**
     * 发布动态
     */
    @Multipart
    @POST
    fun sendPublishData(@Url url: String,
                        @Part("picoll1[]") fileUrls: List<@JvmSuppressWildcards RequestBody>?,
                        @Part files: List<MultipartBody.Part>?,
                        @Part("content[]") content: RequestBody?,
                        @Part("topic") topic: RequestBody?,
                        @Part("baby_logo") baby_logo_url: RequestBody?,
                        @Part baby_logo: MultipartBody.Part?,
                        @Part("baby_title") baby_title: RequestBody?,
                        @Part("baby_url") baby_url: RequestBody?,
                        @Part("circle_temporary_id") circle_temporary_id: RequestBody?): Observable<CLTResult<Any>>

    /**
     * 保存草稿
     */
    @Multipart
    @POST
    fun saveDraft(@Url url: String,
                  @Part("picoll1[]") fileUrls: List<@JvmSuppressWildcards RequestBody>?,
                  @Part files: List<MultipartBody.Part>?,
                  @Part("content[]") content: RequestBody?,
                  @Part("topic") topic: RequestBody?,
                  @Part("baby_logo") baby_logo_url: RequestBody?,
                  @Part baby_logo: MultipartBody.Part?,
                  @Part("baby_title") baby_title: RequestBody?,
                  @Part("baby_url") baby_url: RequestBody?): Observable<CLTResult<Any>>

    /**
     * 保存数据中心
     */
    @Multipart
    @POST
    fun saveCenter(@Url url: String,
                   @Part("picoll1[]") fileUrls: List<@JvmSuppressWildcards RequestBody>?,
                   @Part files: List<MultipartBody.Part>?,
                   @Part("content[]") content: RequestBody?,
                   @Part("topic") topic: RequestBody?,
                   @Part("baby_logo") baby_logo_url: RequestBody?,
                   @Part baby_logo: MultipartBody.Part?,
                   @Part("baby_title") baby_title: RequestBody?,
                   @Part("baby_url") baby_url: RequestBody?): Observable<CLTResult<Any>>

    /**
     * 编辑界面草稿
     */
    @POST
    fun getDraft(@Url url: String): Observable<CLTResult<DraftCache>>

    /**
     * 删除模板
     */
    @GET
    fun getDeleteTemplateData(@Url url: String, @Query("id") id: Int?, @Query("token") token: String? = CLTUserInfo.token): Observable<CLTResult<Any>>


    /**
     * 所在城市数据请求
     */
    @GET
    fun getHomeCityData(@Url url: String,
                        @Query("page") page: Int?,
                        @Query("base_nav") base_nav: Int = 3,
                        @Query("sub_nav") sub_nav: Int = 0,
                        @Query("per_page") per_page: Int = 10,
                        @Query("token") token: String? = CLTUserInfo.token): Observable<CLTResult<HomeCityBean>>

    /**
     * 广场/评论列表接口
     */
    @GET
    fun getHomeCommentData(@Url url: String,
                           @Query("circle_id") circle_id: Int?,
                           @Query("pagenow") pagenow: Int?,
                           @Query("pagesize") pagesize: Int = 20,
                           @Query("token") token: String? = CLTUserInfo.token): Observable<CLTResult<HomeCommentDialogBean>>

    /**
     * 广场/发现接口 点赞接口
     */
    @GET
    fun sendHomeLike(@Url url: String,
                     @Query("circle_id") circle_id: Int?,
                     @Query("token") token: String? = CLTUserInfo.token): Observable<CLTResult<Any>>

    /**
     * 广场评论请求接口
     */
    @FormUrlEncoded
    @POST
    fun sendCommentData(@Url url: String,
                        @Field("circle_id") circle_id: Int?,
                        @Field("content") content: String?): Observable<CLTResult<Any>>

    /**
     *  广场查看数据请求接口
     */
    @FormUrlEncoded
    @POST
    fun lookData(@Url url: String,
                 @Field("circle_id") circle_id: Int?): Observable<CLTResult<Any>>

    /**
     * 广场已读发送接口
     */
    @FormUrlEncoded
    @POST
    fun sendSeeData(@Url url: String,
                    @Field("type") type: Int?): Observable<CLTResult<Any>>

    /**
     * 广场留言点赞接口
     */
    @FormUrlEncoded
    @POST
    fun sendLinkeData(@Url url: String,
                      @Field("comment_id") comment_id: Int?): Observable<CLTResult<Any>>

    /**
     * 广场发表接口
     */
    @FormUrlEncoded
    @POST
    fun sendCommitData(@Url url: String,
                       @Field("circle_id") circle_id: Int?,
                       @Field("content") content: String?): Observable<CLTResult<Any>>

    /**
     * 家私语/关注接口
     */
    @FormUrlEncoded
    @POST
    fun homeVisit(@Url url: String,
                  @Field("circle_id") circle_id : Int?,
                  @Field("clttypes") clttypes : Int?): Observable<CLTResult<Any>>

    /**
     * 更新接口
     */
    @GET
    fun updateNewApp(@Url url: String,
                     @Query("app_type") app_type: Int = 2,
                     @Query("token") token: String? = CLTUserInfo.token): Observable<CLTResult<Any>>

    /**
     * 我的收藏接口
     */
    @GET
    fun getFavoritedData(@Url url: String, @Query("pagenow") pagenow: Int?, @Query("token") token: String? = CLTUserInfo.token): Observable<CLTResult<DataCenterFavorited>>

    /**
     * 添加收藏信息
     */
    @GET
    fun sendFavData(@Url url: String,
                    @Query("to_user_id") to_user_id: Int?,
                    @Query("token") token: String? = CLTUserInfo.token): Observable<CLTResult<Any>>

    /**
     * 取消收藏
     */
    @GET
    fun favUser(@Url url: String, @Query("to_user_id") to_user_id: Int?, @Query("token") token: String? = CLTUserInfo.token): Observable<CLTResult<Any>>

    /**
     * 我赞的数据
     */
    @GET
    fun getLikedData(@Url url: String, @Query("pagenow") pagenow: Int?, @Query("token") token: String? = CLTUserInfo.token): Observable<CLTResult<DataCenterLiked>>

    /**
     * 赞我的数据
     */
    @GET
    fun getLookedOpusData(@Url url: String, @Query("pagenow") pagenow: Int?, @Query("token") token: String? = CLTUserInfo.token): Observable<CLTResult<DataCenterLookedOpus>>

    /**
     * 查看我的数据
     */
    @GET
    fun getLookedData(@Url url: String, @Query("pagenow") pagenow: Int?, @Query("token") token: String? = CLTUserInfo.token): Observable<CLTResult<DataCenterLooked>>

    /**
     * 联系人列表
     */
    @GET
    fun getContactList(@Url url: String,
                       @Query("pagenow") pagenow: Int? = 1,
                       @Query("pagesize") pagesize: Int = Int.MAX_VALUE,
                       @Query("token") token: String? = CLTUserInfo.token): Observable<CLTResult<ContactList>>

    /**
     * 新增标签
     */
    @FormUrlEncoded
    @POST
    fun addNewTag(@Url url: String, @Field("title") title: String): Observable<CLTResult<Any>>

    /**
     * 搜索联络人
     */
    @GET
    fun getSearchData(@Url url: String,
                      @Query("beautiful") beautiful: String?,
                      @Query("pagenow") pagenow: Int = 1,
                      @Query("pagesize") pagesize: Int = 20,
                      @Query("token") token: String? = CLTUserInfo.token): Observable<CLTResult<ContractSearchList>>

    /**
     * 删除联络人
     */
    @GET
    fun deleteContactList(@Url url: String, @Query("to_user_id") to_user_id: Int?, @Query("token") token: String? = CLTUserInfo.token): Observable<CLTResult<Any>>


    /**
     * 个人风采删除接口
     */
    @FormUrlEncoded
    @POST
    fun sendPersonalDeleteData(@Url url: String, @Field("id") id: Int?): Observable<CLTResult<Any>>

    /**
     * 个人风采上传接口
     */
    @FormUrlEncoded
    @POST
    fun sendPersonalStyleData(@Url url: String,
                              @FieldMap pics: Map<String, String>,
                              @Field("data[is_public]") is_public: Int?): Observable<CLTResult<Any>>

    /**
     * 获取图集分页接口
     */
    @GET
    fun getPicListData(@Url url: String,
                       @Query("unionid") unionid: Int?,
                       @Query("pagenow") pagenow: Int?,
                       @Query("type") type: Int? = 1,
                       @Query("pagesize") pagesize: Int? = 10,
                       @Query("token") token: String? = CLTUserInfo.token): Observable<CLTResult<MutableList<PicListDetail>>>

    /**
     * 删除图集里面的照片
     */
    @FormUrlEncoded
    @POST
    fun deletePic(@Url url: String, @Field("circle_id") circle_id: Int?): Observable<CLTResult<Any>>

    /**
     * 获取图集
     */
    @GET
    fun getPictureManagerList(@Url url: String,
                              @Query("pagenow") pagenow: Int?,
                              @Query("type") type: Int? = 1,
                              @Query("pagesize") pagesize: Int? = 10,
                              @Query("token") token: String? = CLTUserInfo.token): Observable<CLTResult<List<PictureManagerData>>>

    /**
     * 上传图片
     */
    @Multipart
    @POST
    fun loadHeaderImage(@Url url: String, @Part file: MultipartBody.Part?): Observable<CLTResult<String>>


    /**
     * 推送消息
     */
    @GET
    fun getPushMessageList(@Url url: String,
                           @Query("pagenow") pagenow: Int?,
                           @Query("pagesize") pagesize: Int? = 10,
                           @Query("token") token: String? = CLTUserInfo.token): Observable<CLTResult<PushListData>>

    /************************************************************************************
     *                                           钱包区域
     ************************************************************************************/
    /**
     * 获取流水数据
     */
    @GET
    fun getFlowListData(@Url url: String, @Query("pagenow") pagenow: Int?, @Query("token") token: String? = CLTUserInfo.token): Observable<CLTResult<FlowList>>

    /**
     * 获取提现记录
     */
    @GET
    fun getEnchashmentListData(@Url url: String, @Query("pagenow") pagenow: Int?, @Query("types") types: Int = 1, @Query("token") token: String? = CLTUserInfo.token): Observable<CLTResult<EnchashmentList>>


    /**
     * 获取红包订单
     */
    @GET
    fun getRedOrderList(@Url url: String, @Query("pagenow") pagenow: Int?, @Query("token") token: String? = CLTUserInfo.token): Observable<CLTResult<RedOrderList>>

    /**
     * 获取金额
     */
    @GET
    fun getMoneyInfo(@Url url: String, @Query("token") token: String? = CLTUserInfo.token): Observable<CLTResult<MoneyInfo>>

    /**
     * 发送红包提现
     */
    @FormUrlEncoded
    @POST
    fun sendRedTixianData(@Url url: String,
                          @Field("phone") phone: String?,
                          @Field("amount") amount: String?,
                          @Field("time") time: String?,
                          @Field("rands") rands: String?,
                          @Field("sign") sign: String?): Observable<CLTResult<Any>>

    /**
     * 配置广播文字
     */
    @GET
    fun getWalletAdvertise(@Url url: String, @Query("field") field: String = "capitalbalance", @Query("token") token: String? = CLTUserInfo.token):
            Observable<CLTResult<WalletAdvertise>>

    /************************************************************************************
     *                                           VIP区域
     ************************************************************************************/

    /**
     * 获取权益信息
     */
    @GET
    fun getVipRightInfo(@Url url: String, @Query("token") token: String? = CLTUserInfo.token): Observable<CLTResult<List<VipBenefitInfo>>>

    /**
     * 获取个人中心用户信息
     */
    @GET
    fun getCenterUserInfo(@Url url: String, @Query("token") token: String? = CLTUserInfo.token): Observable<CLTResult<VipUserInfo>>


    /**
     * 获取vip用户信息
     */
    @GET
    fun getVipUserInfo(@Url url: String, @Query("token") token: String? = CLTUserInfo.token): Observable<CLTResult<VipUserInfo>>

    /**
     * 获取选择数据
     */
    @GET
    fun getVipSelectData(@Url url: String,
                         @Query("version_type") version_type: Int?,
                         @Query("token") token: String? = CLTUserInfo.token): Observable<CLTResult<List<VipSelectData>>>


    /**
     * 开始购买会员
     */
    @GET
    fun gotoBuyVip(@Url url: String,
                   @Query("id") id: Int?,
                   @Query("token") token: String? = CLTUserInfo.token): Observable<CLTResult<String>>


    /************************************************************************************
     *                                           提现区域
     ************************************************************************************/

    /**
     * 发送短信验证码
     */
    @POST
    fun sendSMSCode(@Url url: String, @Body requestBody: RequestBody): Observable<CLTResult<Any>>

    @POST
    fun sendSMSLogin(@Url url: String, @Body requestBody: RequestBody): Observable<CLTResult<String>>

    /**
     * 身份证信息提交
     */
    @Multipart
    @POST
    fun sendIDCardData(@Url url: String,
                       @Part file1: MultipartBody.Part?,
                       @Part file2: MultipartBody.Part?,
                       @Query("token") token: String? = CLTUserInfo.token): Observable<CLTResult<UserRealnamed>>

    /**
     * 提现账号绑定信息提交
     */
    @FormUrlEncoded
    @POST
    fun sendAccountBindingData(@Url url: String, @Field("data[id]") id: Int?, @Field("data[types]") type: Int?, @Field("data[access]") cardid: String?, @Field("data[name]") name: String?): Observable<CLTResult<Any>>


    /**
     * 发送验证码（重置密码）
     */
    @POST
    fun sendPassWordSMSCode(@Url url: String): Observable<CLTResult<Any>>

    /**
     * 发送设置支付密码
     */
    @FormUrlEncoded
    @POST
    fun sendResetPayData(@Url url: String, @Field("code") code: String?, @Field("paypwd") paypwd: String?): Observable<CLTResult<Any>>


    /**
     * 获取已经绑定的信息
     */
    @POST
    fun getAccountList(@Url url: String): Observable<CLTResult<List<AccountList>>>

    /**
     * 删除所选账户
     */
    @FormUrlEncoded
    @POST
    fun accountDelete(@Url url: String, @Field("id") id: Int?): Observable<CLTResult<Any>>

    /**
     * 发送提现请求
     */
    @FormUrlEncoded
    @POST
    fun sendTixianData(@Url url: String,
                       @Field("access") access: String?,
                       @Field("amount") amount: String?,
                       @Field("acc_type") accType: String?,
                       @Field("time") time: String?,
                       @Field("rands") rands: String?,
                       @Field("sign") sign: String?): Observable<CLTResult<Any>>

    /**
     * 发送重置密码请求
     */
    @FormUrlEncoded
    @POST
    fun sendResetPassData(@Url url: String, @Field("phone") phone: String, @Field("code") code: String, @Field("password") password: String): Observable<CLTResult<Any>>


    /************************************************************************************
     *                                           名片区域
     ************************************************************************************/

    /**
     * 获取默认背景数据
     */
    @GET
    fun getBackgroundData(@Url url: String): Observable<CLTResult<List<NameCardBackgroundSelectData>>>

    /**
     * 发送名片背景模板请求
     */
    @FormUrlEncoded
    @POST()
    fun sendNameCardBackground(@Url url: String, @Field("template_id") template_id: Int?): Observable<CLTResult<Any>>

    /************************************************************************************
     *                                          首页区域
     ************************************************************************************/

    /**
     * 更新位置数据
     */
    @GET
    fun updatePositionData(@Url url: String): Observable<CLTResult<Any>>

    /**
     * 修改图片权限
     */
    @FormUrlEncoded
    @POST
    fun updatePicState(@Url url: String, @Field("id") id: Int?,
                       @Field("jurisdiction") jurisdiction: Int?,
                       @Field("time") time: String?,
                       @Field("rands") rands: String?,
                       @Field("sign") sign: String?): Observable<CLTResult<Any>>

    /**
     * 更新模板
     */
    @FormUrlEncoded
    @POST
    fun updateTemplateData(@Url url: String,
                           @Field("data[id]") id: Int?,
                           @Field("data[unionid]") unionid: Int?,
                           @Field("data[sort]") sort: Int?,
                           @Field("data[types]") type: Int?,
                           @Field("data[pic]") image: String,
                           @Field("data[contents]") content: String,): Observable<CLTResult<Any>>

    /**
     * 全局搜索
     */
    @GET
    fun getSearchAllData(@Url url: String,
                         @Query("content") content: String?,
                         @Query("types") types: Int?,
                         @Query("pagenow") pagenow: Int?,
                         @Query("token") token: String? = CLTUserInfo.token): Observable<CLTResult<SearchAll>>

    /**
     * 搜索页分类
     */
    @GET
    fun getSerarchCategoryData(@Url url: String, @Query("token") token: String? = CLTUserInfo.token): Observable<CLTResult<CategoryList>>

    /**
     * 我的作品
     */
    @GET
    fun getMyCreationData(@Url url: String): Observable<CLTResult<UserWorks>>

    /**
     * 删除作品
     */
    @FormUrlEncoded
    @POST
    fun deleteMyCreationData(@Url url: String, @Field("id") id: Int?): Observable<CLTResult<Any>>
}

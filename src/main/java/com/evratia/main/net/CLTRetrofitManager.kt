/*
 * Wraps the Retrofit service CLTService in one singleton so a screen can start any HTTP call with
 * a single line. Each request method builds an absolute URL from CLTBaseUrlConfig (baseUrl,
 * mingPianUrl, or host(...) for the IM, city, commerce and notice hosts), often appends the
 * current CLTUserInfo.token, and passes its arguments in order to the matching apiService method.
 * It then binds the Observable to the caller's lifecycle so it ends at ON_DESTROY, and applies
 * doInBackground. Bodies and multipart parts come from the getRequestBody, getForm, getFormImage
 * and getFormVideo helpers. The token is read again on every call, so a login or logout between
 * calls changes the URLs that later calls build.
 */
package com.evratia.main.net

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner

import com.evratia.app.me.data_center.DataCenterActivity
import com.evratia.app.me.mp.MpDetailActivity
import com.evratia.main.common.CLTBaseUrlConfig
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
import com.trello.rxlifecycle4.android.lifecycle.kotlin.bindUntilEvent

import io.reactivex.rxjava3.core.Observable

import java.io.File

import me.calvitra.lib_core.data.hashcode.HashManager
import me.calvitra.lib_network.net.BaseRetrofitManager
import me.calvitra.lib_okhttp.OKHttpManager

import okhttp3.Interceptor
import okhttp3.OkHttpClient

import unnamed.MeFragment

/**
 * A Kotlin object, so there is exactly one instance, created on first access; every wrapper below
 * shares the same apiService and the same client setup.
 */
object CLTRetrofitManager : BaseRetrofitManager() {
    /**
     * Created once, at object initialization, from the base class's getRetrofit(); to add an
     * endpoint, declare it in CLTService first and then wrap it here with the same URL-build, bind
     * and doInBackground pattern.
     */
    private val apiService = getRetrofit().create(CLTService::class.java)

    /**
     * Builds the client through OKHttpManager with one interceptor that hands each request on
     * unchanged via chain.proceed; a header or log added inside this lambda would touch every
     * request made through the client this returns.
     */
    override fun getOkHttp(): OkHttpClient = OKHttpManager(
        Interceptor { chain ->
            chain.proceed(chain.request())
        }
    ).client

    /**
     * Reads the BaseUrl bean from pub/get on the fixed baseUrl host. bindUntilEvent from
     * RxLifecycle ends the stream when the activity reaches ON_DESTROY, so subscribers get no late
     * result after the screen is gone.
     */
    fun getBaseUrl(activity: FragmentActivity): Observable<CLTResult<BaseUrl>> {
        return apiService.getBaseUrl("${CLTBaseUrlConfig.baseUrl}pub/get").bindUntilEvent(activity, Lifecycle.Event.ON_DESTROY).doInBackground()
    }

    /**
     * All three SMS senders post to the same pub/sendsms path through apiService.sendSMSCode, and
     * only the body class differs. This one wraps phone, image key and tncode_r in SmsCodeBody,
     * and getRequestBody serializes it.
     */
    fun sendSMSCode(fragment: Fragment, phone: String, imgkey: String, tncode_r: Double): Observable<CLTResult<Any>> {
        return apiService.sendSMSCode("${CLTBaseUrlConfig.baseUrl}pub/sendsms", getRequestBody(SmsCodeBody(phone, imgkey, tncode_r))).bindUntilEvent(fragment, Lifecycle.Event.ON_DESTROY).doInBackground()
    }

    /**
     * Overloading on the owner type also picks the body class: called with a Fragment this sends
     * ResetSmsCodeBodyFirst, and with a FragmentActivity the next method sends
     * ResetSmsCodeBodySecond. Moving a caller from a fragment to an activity therefore changes the
     * body that goes out.
     */
    fun sendResetSMSCode(fragment: Fragment, phone: String, imgkey: String, tncode_r: Double): Observable<CLTResult<Any>> {
        return apiService.sendSMSCode("${CLTBaseUrlConfig.baseUrl}pub/sendsms", getRequestBody(ResetSmsCodeBodyFirst(phone, imgkey, tncode_r))).bindUntilEvent(fragment, Lifecycle.Event.ON_DESTROY).doInBackground()
    }

    /**
     * Same URL and service method as the fragment overload above; the only differences are
     * ResetSmsCodeBodySecond and binding to the activity's lifecycle.
     */
    fun sendResetSMSCode(fragment: FragmentActivity, phone: String, imgkey: String, tncode_r: Double): Observable<CLTResult<Any>> {
        return apiService.sendSMSCode("${CLTBaseUrlConfig.baseUrl}pub/sendsms", getRequestBody(ResetSmsCodeBodySecond(phone, imgkey, tncode_r))).bindUntilEvent(fragment, Lifecycle.Event.ON_DESTROY).doInBackground()
    }

    /**
     * Unlike the other SMS calls, this one goes to user/getupdcode on mingPianUrl and sends no
     * body. The user is named only by the token in the query string, so a valid token must be in
     * CLTUserInfo when it is called.
     */
    fun sendPassWordSMSCode(activity: FragmentActivity): Observable<CLTResult<Any>> {
        return apiService.sendPassWordSMSCode("${CLTBaseUrlConfig.mingPianUrl}user/getupdcode?token=${CLTUserInfo.token}").bindUntilEvent(activity, Lifecycle.Event.ON_DESTROY).doInBackground()
    }

    /**
     * SMS-code login: posts SmsLoginBody(phone, smsCode) to pub/login. The CLTResult payload is a
     * String.
     */
    fun sendSMSLogin(fragment: Fragment, phone: String, smsCode: String): Observable<CLTResult<String>> {
        return apiService.sendSMSLogin("${CLTBaseUrlConfig.baseUrl}pub/login", getRequestBody(SmsLoginBody(phone, smsCode))).bindUntilEvent(fragment, Lifecycle.Event.ON_DESTROY).doInBackground()
    }

    /**
     * Shares pub/login, the sendSMSLogin service method and the String result with SMS login. Only
     * the PassLoginBody body tells the two modes apart on the wire.
     */
    fun sendPassLogin(fragment: Fragment, phone: String, password: String): Observable<CLTResult<String>> {
        return apiService.sendSMSLogin("${CLTBaseUrlConfig.baseUrl}pub/login", getRequestBody(PassLoginBody(phone, password))).bindUntilEvent(fragment, Lifecycle.Event.ON_DESTROY).doInBackground()
    }

    /**
     * Asks user/baseinfo for the caller's own profile, with the matching[] list from
     * getUserInfoMatch added straight after the path. No token goes into this URL.
     */
    fun getMyUserInfo(fragment: FragmentActivity): Observable<CLTResult<UserInfo>> {
        return apiService.getMyUserInfo("${CLTBaseUrlConfig.mingPianUrl}user/baseinfo${getUserInfoMatch()}").bindUntilEvent(fragment, Lifecycle.Event.ON_DESTROY).doInBackground()
    }

    /**
     * Same URL as getMyUserInfo. The other user's id, a constant 1 and routePath go to
     * getOthersUserInfo as separate arguments. A null othersUserid or routePath is forwarded
     * unchanged.
     */
    fun getOthersUserInfo(fragment: FragmentActivity, othersUserid: Int?, routePath: String?): Observable<CLTResult<UserInfo>> {
        return apiService.getOthersUserInfo("${CLTBaseUrlConfig.mingPianUrl}user/baseinfo${getUserInfoMatch()}", othersUserid, 1, routePath).bindUntilEvent(fragment, Lifecycle.Event.ON_DESTROY).doInBackground()
    }

    /**
     * Returns the query string that names the 17 profile sections asked of user/baseinfo. It
     * starts with '?', so it must follow a path that has no query yet, and any parameter added
     * after it needs '&'.
     */
    fun getUserInfoMatch(): String {
        val url =  "?matching[]=offline" +
                "&matching[]=commerce" +
                "&matching[]=branch" +
                "&matching[]=activity_launch" +
                "&matching[]=company" +
                "&matching[]=hometown" +
                "&matching[]=ident" +
                "&matching[]=image" +
                "&matching[]=introduce" +
                "&matching[]=privacy" +
                "&matching[]=social" +
                "&matching[]=user" +
                "&matching[]=other" +
                "&matching[]=user_money" +
                "&matching[]=filedomain" +
                "&matching[]=new_user_business_card" +
                "&matching[]=domain"
        // For example, the result begins "?matching[]=offline&matching[]=commerce" and ends
        // "&matching[]=domain". A fresh copy is built on each call, and the entries appear in the
        // URL in this order.
        return url
    }

    /**
     * Fetches one page of the circle feed. index is passed unchanged, with no token in the URL.
     */
    fun getCircleList(fragment: Fragment, index: Int): Observable<CLTResult<List<CircleList>>> {
        return apiService.getCircleList("${CLTBaseUrlConfig.mingPianUrl}circle/circleIndex", index).bindUntilEvent(fragment, Lifecycle.Event.ON_DESTROY).doInBackground()
    }

    /**
     * Posts a like for a circle id to circle/likes without a token in the URL. updateLikeData hits
     * the same path with the token appended and a different service method.
     */
    fun sendHomeLike(fragment: Fragment, id: Int?): Observable<CLTResult<Any>> {
        return apiService.sendHomeLike("${CLTBaseUrlConfig.mingPianUrl}circle/likes", id).bindUntilEvent(fragment, Lifecycle.Event.ON_DESTROY).doInBackground()
    }

    /**
     * Pages through topics for a new post. currentPage is the only argument, and the token rides
     * in the URL.
     */
    fun getPublishTopic(activity: FragmentActivity, currentPage: Int): Observable<CLTResult<List<PublishTopic>>> {
        return apiService.getPublishTopic("${CLTBaseUrlConfig.mingPianUrl}CircleTemporary/topic?token=${CLTUserInfo.token}", currentPage).bindUntilEvent(activity, Lifecycle.Event.ON_DESTROY).doInBackground()
    }

    /**
     * Posts one new topic string to CircleTemporary/addTopic with the token in the query string.
     * The string goes as is, with no trimming or empty check.
     */
    fun addNewTag(activity: FragmentActivity, newTag: String): Observable<CLTResult<Any>> {
        return apiService.addNewTag("${CLTBaseUrlConfig.mingPianUrl}CircleTemporary/addTopic?token=${CLTUserInfo.token}", newTag).bindUntilEvent(activity, Lifecycle.Event.ON_DESTROY).doInBackground()
    }

    /**
     * The parameter is typed to MpDetailActivity, so only that screen can call it. It reads the
     * user's total branch data from branch/getUserTotalBranch without a token.
     */
    fun getBranchData(fragment: MpDetailActivity): Observable<CLTResult<UserBranch>> {
        return apiService.getBranchData("${CLTBaseUrlConfig.mingPianUrl}branch/getUserTotalBranch").bindUntilEvent(fragment, Lifecycle.Event.ON_DESTROY).doInBackground()
    }

    /**
     * Typed to MeFragment. Reads BuyMember/memberInfo without a token. getMoneyInfo reads the same
     * URL into MoneyInfo, and getUserVipInfo reads the same path with the token into UserVipInfo.
     */
    fun getVipUserInfo(fragment: MeFragment): Observable<CLTResult<VipUserInfo>> {
        return apiService.getVipUserInfo("${CLTBaseUrlConfig.mingPianUrl}BuyMember/memberInfo").bindUntilEvent(fragment, Lifecycle.Event.ON_DESTROY).doInBackground()
    }

    /**
     * Same endpoint as getVipUserInfo; only the result bean MoneyInfo and the owner type differ.
     */
    fun getMoneyInfo(fragment: FragmentActivity): Observable<CLTResult<MoneyInfo>> {
        return apiService.getMoneyInfo("${CLTBaseUrlConfig.mingPianUrl}BuyMember/memberInfo").bindUntilEvent(fragment, Lifecycle.Event.ON_DESTROY).doInBackground()
    }

    /**
     * Builds a multipart save of a post draft. Each nullable field goes through getForm, local
     * files become repeated "picoll[]" parts, and babylog becomes a "baby_logo" image part. The
     * remote list fileUrls and the local files travel as separate parts. Arguments are positional,
     * so their order must match CLTService.saveDraft exactly.
     */
    fun saveDraft(fragment: FragmentActivity, fileUrls: List<String>?, files: List<File>?, content: String?, topic: Int?, babylogUrl: String?, babylog: File?, babytitle: String?, babyurl: String?): Observable<CLTResult<Any>>{
        return apiService.saveDraft("${CLTBaseUrlConfig.mingPianUrl}CircleTemporary/addCircleTemporary?token=${CLTUserInfo.token}", getForm(fileUrls), getForm("picoll[]", files), getForm(content), getForm(topic), getForm(babylogUrl), getFormImage("baby_logo", babylog), getForm(babytitle), getForm(babyurl)).bindUntilEvent(fragment, Lifecycle.Event.ON_DESTROY).doInBackground()
    }

    /**
     * Reads back the stored draft from CircleTemporary/getTemporary as a DraftCache, keyed only by
     * the token in the URL.
     */
    fun getDraft(fragment: FragmentActivity): Observable<CLTResult<DraftCache>> {
        return apiService.getDraft("${CLTBaseUrlConfig.mingPianUrl}CircleTemporary/getTemporary?token=${CLTUserInfo.token}").bindUntilEvent(fragment, Lifecycle.Event.ON_DESTROY).doInBackground()
    }

    /**
     * Sends the same parts, in the same order, as saveDraft, then adds circle_temporary_id as the
     * last form part, posted to circle/sendcirle. A null draft id is still passed through getForm
     * like the other fields.
     */
    fun sendPublishData(fragment: FragmentActivity,  fileUrls: List<String>?, files: List<File>?, content: String?, topic: Int?, babylogUrl: String?, babylog: File?, babytitle: String?, babyurl: String?, circle_temporary_id: Int?): Observable<CLTResult<Any>> {
        return apiService.sendPublishData("${CLTBaseUrlConfig.mingPianUrl}circle/sendcirle?token=${CLTUserInfo.token}", getForm(fileUrls), getForm("picoll[]", files), getForm(content), getForm(topic), getForm(babylogUrl), getFormImage("baby_logo", babylog), getForm(babytitle), getForm(babyurl), getForm(circle_temporary_id)).bindUntilEvent(fragment, Lifecycle.Event.ON_DESTROY).doInBackground()
    }

    /**
     * Loads the favorites contact list from user/myfavorite for a fragment. The FragmentActivity
     * overload below is identical apart from the owner it binds to.
     */
    fun getContactList(fragment: Fragment): Observable<CLTResult<ContactList>> {
        return apiService.getContactList("${CLTBaseUrlConfig.mingPianUrl}user/myfavorite").bindUntilEvent(fragment, Lifecycle.Event.ON_DESTROY).doInBackground()
    }

    /**
     * Activity twin of the fragment overload above, so both kinds of screen can bind the request
     * to their own ON_DESTROY.
     */
    fun getContactList(fragment: FragmentActivity): Observable<CLTResult<ContactList>> {
        return apiService.getContactList("${CLTBaseUrlConfig.mingPianUrl}user/myfavorite").bindUntilEvent(fragment, Lifecycle.Event.ON_DESTROY).doInBackground()
    }

    /**
     * Reads the data-center summary from DataCenter/dataCenter with no token in the URL.
     */
    fun getCenterData(activity: FragmentActivity): Observable<CLTResult<DataCenterData>> {
        return apiService.getCenterData("${CLTBaseUrlConfig.mingPianUrl}DataCenter/dataCenter").bindUntilEvent(activity, Lifecycle.Event.ON_DESTROY).doInBackground()
    }

    /**
     * Typed to DataCenterActivity, yet it posts the same draft parts to the same
     * CircleTemporary/addCircleTemporary URL as saveDraft, through the separate service method
     * saveCenter.
     */
    fun saveCenter(activity: DataCenterActivity, fileUrls: List<String>?, files: List<File>?, content: String?, topic: Int?, babylogUrl: String?, babylog: File?, babytitle: String?, babyurl: String?): Observable<CLTResult<Any>>{
        return apiService.saveCenter("${CLTBaseUrlConfig.mingPianUrl}CircleTemporary/addCircleTemporary?token=${CLTUserInfo.token}", getForm(fileUrls), getForm("picoll[]", files), getForm(content), getForm(topic), getForm(babylogUrl), getFormImage("baby_logo", babylog), getForm(babytitle), getForm(babyurl)).bindUntilEvent(activity, Lifecycle.Event.ON_DESTROY).doInBackground()
    }

    /**
     * Takes any LifecycleOwner, so a fragment or an activity can call it without an overload. The
     * host comes from CLTBaseUrlConfig.host with the IM base passed in, and currentPage pages the
     * conversation list.
     */
    fun getImConversationList(fragment: LifecycleOwner,currentPage: Int?): Observable<CLTResult<IMGroupData>> {
        return apiService.getImConversationList("${CLTBaseUrlConfig.host("https://im.app.example/")}v1/index/newslist", currentPage).bindUntilEvent(fragment, Lifecycle.Event.ON_DESTROY).doInBackground()
    }

    /**
     * Reads message records on the IM host. currentPage, type and rid go to the service in that
     * order, and any of them may be null.
     */
    fun getIMDetailList(activity: FragmentActivity,currentPage: Int ?, type: Int?,rid:Int?): Observable<CLTResult<IMDetailData>> {
        return apiService.getIMDetailList("${CLTBaseUrlConfig.host("https://im.app.example/")}v1/index/recordlist", currentPage,type,rid).bindUntilEvent(activity, Lifecycle.Event.ON_DESTROY).doInBackground()
    }

    /**
     * Reads user/baseinfo with no matching[] list and no token, and parses the reply as WalletData
     * rather than UserInfo.
     */
    fun getWalletData(activity: FragmentActivity): Observable<CLTResult<WalletData>> {
        return apiService.getWalletData("${CLTBaseUrlConfig.mingPianUrl}user/baseinfo").bindUntilEvent(activity, Lifecycle.Event.ON_DESTROY).doInBackground()
    }

    /**
     * Fetches the wallet screen's advertisement from Advertisement/getAdvertisement, bound to the
     * activity.
     */
    fun getWalletAdvertise(activity: FragmentActivity): Observable<CLTResult<WalletAdvertise>> {
        return apiService.getWalletAdvertise("${CLTBaseUrlConfig.mingPianUrl}Advertisement/getAdvertisement").bindUntilEvent(activity, Lifecycle.Event.ON_DESTROY).doInBackground()
    }

    /**
     * Pages the money bill list from redenv/money_bill. A null page is forwarded as null.
     */
    fun getFlowListData(activity: FragmentActivity, currentPage: Int?): Observable<CLTResult<FlowList>> {
        return apiService.getFlowListData("${CLTBaseUrlConfig.mingPianUrl}redenv/money_bill", currentPage).bindUntilEvent(activity, Lifecycle.Event.ON_DESTROY).doInBackground()
    }

    /**
     * Pages the order list from redenv/money_order, calling the service with only URL and page.
     */
    fun getEnchashmentListData(activity: FragmentActivity, currentPage: Int?): Observable<CLTResult<EnchashmentList>> {
        return apiService.getEnchashmentListData("${CLTBaseUrlConfig.mingPianUrl}redenv/money_order", currentPage).bindUntilEvent(activity, Lifecycle.Event.ON_DESTROY).doInBackground()
    }

    /**
     * Same endpoint and service method as getEnchashmentListData, with a fixed 2 passed as a third
     * argument. This is the only difference between the two wrappers.
     */
    fun getRedEnchashmentListData(activity: FragmentActivity, currentPage: Int?): Observable<CLTResult<EnchashmentList>> {
        return apiService.getEnchashmentListData("${CLTBaseUrlConfig.mingPianUrl}redenv/money_order", currentPage, 2).bindUntilEvent(activity, Lifecycle.Event.ON_DESTROY).doInBackground()
    }

    /**
     * Binds or edits a payout account. id, type, card id and name are forwarded in that order to
     * redenv/addcoacc with the token.
     */
    fun sendAccountBindingData(activity: FragmentActivity, id: Int?, type: Int?, cardid: String?, name: String?): Observable<CLTResult<Any>> {
        return apiService.sendAccountBindingData("${CLTBaseUrlConfig.mingPianUrl}redenv/addcoacc?token=${CLTUserInfo.token}", id, type, cardid, name).bindUntilEvent(activity, Lifecycle.Event.ON_DESTROY).doInBackground()
    }

    /**
     * Lists the bound payout accounts for the token's user from redenv/getcoacc.
     */
    fun getAccountList(activity: FragmentActivity): Observable<CLTResult<List<AccountList>>> {
        return apiService.getAccountList("${CLTBaseUrlConfig.mingPianUrl}redenv/getcoacc?token=${CLTUserInfo.token}").bindUntilEvent(activity, Lifecycle.Event.ON_DESTROY).doInBackground()
    }

    /**
     * Deletes one bound account by id through redenv/delcoacc. A null id is still sent.
     */
    fun accountDelete(activity: FragmentActivity, id: Int?): Observable<CLTResult<Any>> {
        return apiService.accountDelete("${CLTBaseUrlConfig.mingPianUrl}redenv/delcoacc?token=${CLTUserInfo.token}", id).bindUntilEvent(activity, Lifecycle.Event.ON_DESTROY).doInBackground()
    }

    /**
     * Sends a withdrawal request to redenv/withdrawalalipay. time, rands and sign are made by the
     * caller and forwarded untouched; this method builds no signature and only adds the token URL.
     */
    fun sendTixianData(activity: FragmentActivity, access: String?, amount: String?, accType: String?, time: String?, rands: String?, sign: String?): Observable<CLTResult<Any>> {
        return apiService.sendTixianData("${CLTBaseUrlConfig.mingPianUrl}redenv/withdrawalalipay?token=${CLTUserInfo.token}", access, amount, accType, time, rands, sign).bindUntilEvent(activity, Lifecycle.Event.ON_DESTROY).doInBackground()
    }

    /**
     * Red-envelope withdrawal to redenv/withdrawalali. It sends phone where sendTixianData sends
     * access and accType, and the caller supplies time, rands and sign in the same way.
     */
    fun sendRedTixianData(activity: FragmentActivity, phone: String?, amount: String?, time: String?, rands: String?, sign: String?): Observable<CLTResult<Any>> {
        return apiService.sendRedTixianData("${CLTBaseUrlConfig.mingPianUrl}redenv/withdrawalali?token=${CLTUserInfo.token}", phone, amount, time, rands, sign).bindUntilEvent(activity, Lifecycle.Event.ON_DESTROY).doInBackground()
    }

    /**
     * Reads either another user's record or the caller's own. With user_id 42 it calls the service
     * with (url, 42, 1); with null it sends (url, null, null). The same pairing recurs in the
     * profile readers below.
     */
    fun getEducationBackgroundData(activity: Fragment, user_id: Int?): Observable<CLTResult<UserBackgroundEducation>> {
        // The token is in the URL whichever branch runs, so it goes out even when another user's
        // id is asked for.
        val url = "${CLTBaseUrlConfig.mingPianUrl}user/background_education?token=${CLTUserInfo.token}"
        return if (user_id!= null) apiService.getEducationBackgroundData(url, user_id, 1).bindUntilEvent(activity, Lifecycle.Event.ON_DESTROY).doInBackground()
                else apiService.getEducationBackgroundData(url, null, null).bindUntilEvent(activity, Lifecycle.Event.ON_DESTROY).doInBackground()
    }

    /**
     * Despite the get prefix, it posts an edit of an education entry to
     * useredit/background_education. pics is forwarded as the given map, and id here is a String,
     * while most other edit calls take an Int id.
     */
    fun getEducationBData(activity: FragmentActivity, name:String?, education: Int?, start_time: Long?, stop_time: Long?, pics: Map<String, String>, content: String?, is_public: Int?, id: String?): Observable<CLTResult<Any>> {
        return apiService.getEducationBData("${CLTBaseUrlConfig.mingPianUrl}useredit/background_education?token=${CLTUserInfo.token}", name, education, start_time, stop_time, pics, content, is_public, id).bindUntilEvent(activity, Lifecycle.Event.ON_DESTROY).doInBackground()
    }

    /**
     * Applies the same user_id/1 versus null/null rule as getEducationBackgroundData, but this URL
     * carries no token.
     */
    fun getTrainingExperienceData(activity: Fragment, user_id: Int?): Observable<CLTResult<UserTrainingExperience>> {
        val url = "${CLTBaseUrlConfig.mingPianUrl}user/background_train"
        return if (user_id!= null) apiService.getTrainingExperienceData(url, user_id, 1).bindUntilEvent(activity, Lifecycle.Event.ON_DESTROY).doInBackground()
        else apiService.getTrainingExperienceData(url, null, null).bindUntilEvent(activity, Lifecycle.Event.ON_DESTROY).doInBackground()
    }

    /**
     * Professional-certification reader on user/auth_occupation. A non-null user_id adds the flag
     * 1, and null sends both as null.
     */
    fun getProfessionalcertificationData(activity: Fragment, user_id: Int?): Observable<CLTResult<UserProfessionalcertification>> {
        val url = "${CLTBaseUrlConfig.mingPianUrl}user/auth_occupation?token=${CLTUserInfo.token}"
        return if (user_id!= null) apiService.getProfessionalcertificationData(url, user_id, 1).bindUntilEvent(activity, Lifecycle.Event.ON_DESTROY).doInBackground()
        else apiService.getProfessionalcertificationData(url, null, null).bindUntilEvent(activity, Lifecycle.Event.ON_DESTROY).doInBackground()
    }

    /**
     * Work-experience reader following the same user_id and flag pairing, with the token in the
     * URL.
     */
    fun getWorkExperienceData(activity: Fragment, user_id: Int?): Observable<CLTResult<UserWorkExperience>> {
        val url = "${CLTBaseUrlConfig.mingPianUrl}user/background_workexperience?token=${CLTUserInfo.token}"
        return if (user_id!= null) apiService.getWorkExperienceData(url, user_id, 1).bindUntilEvent(activity, Lifecycle.Event.ON_DESTROY).doInBackground()
        else apiService.getWorkExperienceData(url, null, null).bindUntilEvent(activity, Lifecycle.Event.ON_DESTROY).doInBackground()
    }

    /**
     * Sets the pay password at user/setpaypwd. The SMS code and new password are forwarded as
     * given; unlike sendResetPassData, nothing is hashed here.
     */
    fun sendResetPayData(activity: FragmentActivity, smsCode: String?, payPassword: String?): Observable<CLTResult<Any>> {
        return apiService.sendResetPayData("${CLTBaseUrlConfig.mingPianUrl}user/setpaypwd?token=${CLTUserInfo.token}", smsCode, payPassword).bindUntilEvent(activity, Lifecycle.Event.ON_DESTROY).doInBackground()
    }

    /**
     * Pages red-envelope orders from redenv/red_env. pagenow is the only argument.
     */
    fun getRedOrderList(activity: FragmentActivity, pagenow: Int?): Observable<CLTResult<RedOrderList>> {
        return apiService.getRedOrderList("${CLTBaseUrlConfig.mingPianUrl}redenv/red_env", pagenow).bindUntilEvent(activity, Lifecycle.Event.ON_DESTROY).doInBackground()
    }

    /**
     * Posts a position to DataCenter/seeZero with the token. The method does not check the value.
     */
    fun sendSeeData(activity: FragmentActivity, position: Int?): Observable<CLTResult<Any>> {
        return apiService.sendSeeData("${CLTBaseUrlConfig.mingPianUrl}DataCenter/seeZero?token=${CLTUserInfo.token}", position).bindUntilEvent(activity, Lifecycle.Event.ON_DESTROY).doInBackground()
    }

    /**
     * Pages the "my visits" list. This one and the two readers below all send only pagenow and
     * carry no token.
     */
    fun getLookedData(activity: FragmentActivity, pagenow: Int?): Observable<CLTResult<DataCenterLooked>> {
        return apiService.getLookedData("${CLTBaseUrlConfig.mingPianUrl}DataCenter/myvisit", pagenow).bindUntilEvent(activity, Lifecycle.Event.ON_DESTROY).doInBackground()
    }

    /**
     * Pages the collected-me list from DataCenter/collectionMe.
     */
    fun getFavoritedData(activity: FragmentActivity, pagenow: Int?): Observable<CLTResult<DataCenterFavorited>> {
        return apiService.getFavoritedData("${CLTBaseUrlConfig.mingPianUrl}DataCenter/collectionMe", pagenow).bindUntilEvent(activity, Lifecycle.Event.ON_DESTROY).doInBackground()
    }

    /**
     * Pages the liked-me list from DataCenter/likeMe.
     */
    fun getLikedData(activity: FragmentActivity, pagenow: Int?): Observable<CLTResult<DataCenterLiked>> {
        return apiService.getLikedData("${CLTBaseUrlConfig.mingPianUrl}DataCenter/likeMe", pagenow).bindUntilEvent(activity, Lifecycle.Event.ON_DESTROY).doInBackground()
    }

    /**
     * Passes user_id as is, without the flag of 1 that the other profile readers add. A null
     * user_id is sent as null.
     */
    fun getIcanprovideData(activity: Fragment, user_id: Int?): Observable<CLTResult<List<UserIcanprovide>>> {
        return apiService.getIcanprovideData("${CLTBaseUrlConfig.mingPianUrl}demand/index?token=${CLTUserInfo.token}", user_id).bindUntilEvent(activity, Lifecycle.Event.ON_DESTROY).doInBackground()
    }

    /**
     * Reads the same demand/index URL as getIcanprovideData but sends no user id at all, for the
     * editing screen.
     */
    fun getUpdateIcanprovideData(activity: FragmentActivity): Observable<CLTResult<List<UserIcanprovide>>> {
        return apiService.getUpdateIcanprovideData("${CLTBaseUrlConfig.mingPianUrl}demand/index?token=${CLTUserInfo.token}").bindUntilEvent(activity, Lifecycle.Event.ON_DESTROY).doInBackground()
    }

    /**
     * Achievement reader on user/auth_achievement, with the same user_id/1 or null/null rule.
     */
    fun getAchievementData(activity: Fragment, user_id: Int?): Observable<CLTResult<UserAchievement>> {
        val url = "${CLTBaseUrlConfig.mingPianUrl}user/auth_achievement?token=${CLTUserInfo.token}"
        return if (user_id!= null) apiService.getAchievementData(url, user_id, 1).bindUntilEvent(activity, Lifecycle.Event.ON_DESTROY).doInBackground()
        else apiService.getAchievementData(url, null, null).bindUntilEvent(activity, Lifecycle.Event.ON_DESTROY).doInBackground()
    }

    /**
     * Reads honors for the fragment's own user with no user id argument. getMpHonorData reads the
     * same URL with the id rule.
     */
    fun getHonorData(activity: Fragment): Observable<CLTResult<UserHonor>> {
        return apiService.getHonorData("${CLTBaseUrlConfig.mingPianUrl}user/auth_glory?token=${CLTUserInfo.token}").bindUntilEvent(activity, Lifecycle.Event.ON_DESTROY).doInBackground()
    }

    /**
     * Activity version of the honor reader. A non-null user_id adds the flag 1, and null sends
     * both as null.
     */
    fun getMpHonorData(activity: FragmentActivity, user_id: Int?): Observable<CLTResult<UserHonor>> {
        val url = "${CLTBaseUrlConfig.mingPianUrl}user/auth_glory?token=${CLTUserInfo.token}"
        return if (user_id!= null) apiService.getMpHonorData(url, user_id, 1).bindUntilEvent(activity, Lifecycle.Event.ON_DESTROY).doInBackground()
        else apiService.getMpHonorData(url, null, null).bindUntilEvent(activity, Lifecycle.Event.ON_DESTROY).doInBackground()
    }

    /**
     * Lists the business-card background templates from BusinessCardTemplate/template_list_new
     * with the token.
     */
    fun getBackgroundData(activity: Fragment): Observable<CLTResult<List<NameCardBackgroundSelectData>>> {
        return apiService.getBackgroundData("${CLTBaseUrlConfig.mingPianUrl}BusinessCardTemplate/template_list_new?token=${CLTUserInfo.token}").bindUntilEvent(activity, Lifecycle.Event.ON_DESTROY).doInBackground()
    }

    /**
     * Reads user/baseinfo with neither matching list nor token, and parses the reply as
     * DefaultBackgroundData.
     */
    fun getDefaultBackground(activity: Fragment): Observable<CLTResult<DefaultBackgroundData>> {
        return apiService.getDefaultBackground("${CLTBaseUrlConfig.mingPianUrl}user/baseinfo").bindUntilEvent(activity, Lifecycle.Event.ON_DESTROY).doInBackground()
    }

    /**
     * user_id defaults to null. user_id?.let { 1 } gives 1 when an id is present and null
     * otherwise, the same pairing the if/else readers build by hand; for example, 7 sends (7, 1).
     */
    fun getRealestateData(activity: Fragment, user_id: Int? = null): Observable<CLTResult<UserRealestate>> {
        return apiService.getRealestateData("${CLTBaseUrlConfig.mingPianUrl}user/assets_house?token=${CLTUserInfo.token}", user_id, user_id?.let { 1 }).bindUntilEvent(activity, Lifecycle.Event.ON_DESTROY).doInBackground()
    }

    /**
     * Vehicle reader on user/assets_vehicle, with the same user_id and flag rule.
     */
    fun getCarproductioneData(activity: Fragment, user_id: Int?): Observable<CLTResult<UserCarproduction>> {
        val url = "${CLTBaseUrlConfig.mingPianUrl}user/assets_vehicle?token=${CLTUserInfo.token}"
        return if (user_id!= null) apiService.getCarproductioneData(url, user_id, 1).bindUntilEvent(activity, Lifecycle.Event.ON_DESTROY).doInBackground()
        else apiService.getCarproductioneData(url, null, null).bindUntilEvent(activity, Lifecycle.Event.ON_DESTROY).doInBackground()
    }

    /**
     * Reads the caller's vehicle data without a user id for editing. The FragmentActivity overload
     * below makes the same call.
     */
    fun getUpdateCarproductioneData(activity: Fragment): Observable<CLTResult<UserCarproduction>> {
        return apiService.getUpdateCarproductioneData("${CLTBaseUrlConfig.mingPianUrl}user/assets_vehicle?token=${CLTUserInfo.token}").bindUntilEvent(activity, Lifecycle.Event.ON_DESTROY).doInBackground()
    }

    /**
     * Identical to the fragment overload except for the lifecycle owner it binds to.
     */
    fun getUpdateCarproductioneData(activity: FragmentActivity): Observable<CLTResult<UserCarproduction>> {
        return apiService.getUpdateCarproductioneData("${CLTBaseUrlConfig.mingPianUrl}user/assets_vehicle?token=${CLTUserInfo.token}").bindUntilEvent(activity, Lifecycle.Event.ON_DESTROY).doInBackground()
    }

    /**
     * Lists template modules for unionid from modular/getmodular with the token.
     */
    fun getTemplatemanagementData(activity: Fragment, unionid: Int?): Observable<CLTResult<List<UserTemplatemanagement>>> {
        return apiService.getTemplatemanagementData("${CLTBaseUrlConfig.mingPianUrl}modular/getmodular?token=${CLTUserInfo.token}", unionid).bindUntilEvent(activity, Lifecycle.Event.ON_DESTROY).doInBackground()
    }

    /**
     * Deletes one module by id through the service method getDeleteTemplateData. This URL carries
     * no token.
     */
    fun deleteTemplateData(activity: Fragment, id: Int?): Observable<CLTResult<Any>> {
        return apiService.getDeleteTemplateData("${CLTBaseUrlConfig.mingPianUrl}modular/delmod", id).bindUntilEvent(activity, Lifecycle.Event.ON_DESTROY).doInBackground()
    }

    /**
     * Uploads one file as a multipart part named "file" to upload/mpother. The String payload is
     * the server's reply for the uploaded file.
     */
    fun uploadOneImage(activity: Fragment, file: File): Observable<CLTResult<String>> {
        return apiService.uploadOneImage("${CLTBaseUrlConfig.mingPianUrl}upload/mpother?token=${CLTUserInfo.token}", getFormImage("file", file)).bindUntilEvent(activity, Lifecycle.Event.ON_DESTROY).doInBackground()
    }

    /**
     * When data is null, id, unionid and sort all go out as null. The type label is matched by
     * exact string comparison, so any label other than the two listed, including an empty one,
     * falls through to 1.
     */
    fun updateTemplateData(activity: Fragment, type: String, image: String, content: String, data: UserTemplatemanagement?): Observable<CLTResult<Any>> {
        return apiService.updateTemplateData(
            "${CLTBaseUrlConfig.mingPianUrl}modular/edit?token=${CLTUserInfo.token}",
            data?.id,
            data?.unionid,
            data?.sort,
            // template type: 1 image with text (default), 2 image only, 3 text only
            when(type){
                "纯图片"-> 2
                "纯文字"-> 3
                else -> 1
            },
            image,
            content
        ).bindUntilEvent(activity, Lifecycle.Event.ON_DESTROY).doInBackground()
    }

    /**
     * Encodes a new order in the query string: each id becomes an "id[]=" pair in list order, and
     * the token ends the URL. For example, ids [3, 7] give "modular/mbsort?id[]=3&id[]=7&token=…",
     * and an empty list gives "modular/mbsort?token=…".
     */
    fun updatePositionData(activity: Fragment, ids: List<Int>): Observable<CLTResult<Any>> {
        // Declared with var because the loop below keeps appending to it. The path already ends in
        // '?', so the first id needs no separator.
        var url =  "${CLTBaseUrlConfig.mingPianUrl}modular/mbsort?"
        ids.forEach {
            // Writing '&' after every id lets the token be appended below without checking whether
            // any ids came first.
            url += "id[]=${it}&"
        }
        url += "token=${CLTUserInfo.token}"
        return apiService.updatePositionData(url).bindUntilEvent(activity, Lifecycle.Event.ON_DESTROY).doInBackground()
    }

    /**
     * Pages the picture list for unionid from circle/ulist1. The result is a MutableList, so
     * callers can append later pages to it directly.
     */
    fun getPicListData(activity: FragmentActivity,unionid: Int?, page: Int?): Observable<CLTResult<MutableList<PicListDetail>>> {
        return apiService.getPicListData("${CLTBaseUrlConfig.mingPianUrl}circle/ulist1", unionid, page).bindUntilEvent(activity, Lifecycle.Event.ON_DESTROY).doInBackground()
    }

    /**
     * Same circle/likes path as sendHomeLike, but with the token in the URL and a different
     * service method.
     */
    fun updateLikeData(activity: FragmentActivity,circle_id: Int?): Observable<CLTResult<Any>> {
        return apiService.updateLikeData("${CLTBaseUrlConfig.mingPianUrl}circle/likes?token=${CLTUserInfo.token}", circle_id).bindUntilEvent(activity, Lifecycle.Event.ON_DESTROY).doInBackground()
    }

    /**
     * Records a visit to a circle at CircleTemporary/addCircleVisit. homeVisit uses the same URL
     * and also sends clttypes.
     */
    fun lookData(activity: FragmentActivity,circle_id: Int?): Observable<CLTResult<Any>> {
        return apiService.lookData("${CLTBaseUrlConfig.mingPianUrl}CircleTemporary/addCircleVisit?token=${CLTUserInfo.token}", circle_id).bindUntilEvent(activity, Lifecycle.Event.ON_DESTROY).doInBackground()
    }

    /**
     * Posts a comment to circle/comment. sendCommentData sends the same URL and arguments through
     * a different service method.
     */
    fun sendCommitData(activity: FragmentActivity,circle_id: Int?,content: String?): Observable<CLTResult<Any>> {
        return apiService.sendCommitData("${CLTBaseUrlConfig.mingPianUrl}circle/comment?token=${CLTUserInfo.token}", circle_id, content).bindUntilEvent(activity, Lifecycle.Event.ON_DESTROY).doInBackground()
    }

    /**
     * Pages the caller's own pictures from circle/ulist. The result is a read-only List, unlike
     * getPicListData.
     */
    fun getPictureManagerList(activity: FragmentActivity,pagenow: Int?): Observable<CLTResult<List<PictureManagerData>>> {
        return apiService.getPictureManagerList("${CLTBaseUrlConfig.mingPianUrl}circle/ulist", pagenow).bindUntilEvent(activity, Lifecycle.Event.ON_DESTROY).doInBackground()
    }

    /**
     * Changes a picture's jurisdiction value. time, rands and sign come from the caller and are
     * forwarded unchanged alongside id.
     */
    fun updatePicState(activity: FragmentActivity,id: Int?,jurisdiction: Int?, time: String?, rands: String?, sign: String?): Observable<CLTResult<Any>> {
        return apiService.updatePicState("${CLTBaseUrlConfig.mingPianUrl}circle/setjurisdiction?token=${CLTUserInfo.token}", id, jurisdiction, time, rands, sign).bindUntilEvent(activity, Lifecycle.Event.ON_DESTROY).doInBackground()
    }

    /**
     * Deletes a post by id through circle/delcirle with the token.
     */
    fun deletePic(activity: FragmentActivity,id: Int?): Observable<CLTResult<Any>> {
        return apiService.deletePic("${CLTBaseUrlConfig.mingPianUrl}circle/delcirle?token=${CLTUserInfo.token}", id).bindUntilEvent(activity, Lifecycle.Event.ON_DESTROY).doInBackground()
    }

    /**
     * Reads the push-message list on the IM host for the given id. No token goes into this URL.
     */
    fun getPushMessageList(activity: FragmentActivity,id: Int?): Observable<CLTResult<PushListData>> {
        return apiService.getPushMessageList("${CLTBaseUrlConfig.host("https://im.app.example/")}v1/UserNews/pushList", id).bindUntilEvent(activity, Lifecycle.Event.ON_DESTROY).doInBackground()
    }

    /**
     * Sends an IM message. ids is a single String, so the caller must join several recipients into
     * it before the call.
     */
    fun sendIMData(activity: FragmentActivity,ids: String?,content: String?): Observable<CLTResult<Any>> {
        return apiService.sendIMData("${CLTBaseUrlConfig.host("https://im.app.example/")}v1/UserNews/sendNews?token=${CLTUserInfo.token}", ids, content).bindUntilEvent(activity, Lifecycle.Event.ON_DESTROY).doInBackground()
    }

    /**
     * One of the few calls on baseUrl rather than mingPianUrl. It reads the album introduction for
     * unionid.
     */
    fun getUpdateAlbumData(activity: FragmentActivity,unionid: Int?): Observable<CLTResult<UserUpdateAlbum>> {
        return apiService.getUpdateAlbumData("${CLTBaseUrlConfig.baseUrl}album/introduce", unionid).bindUntilEvent(activity, Lifecycle.Event.ON_DESTROY).doInBackground()
    }

    /**
     * Lists the social labels available to the token's user from index/findlabel.
     */
    fun getUpdateSocialLableData(activity: FragmentActivity): Observable<CLTResult<List<UserSocialLable>>> {
        return apiService.getUpdateSocialLableData("${CLTBaseUrlConfig.mingPianUrl}index/findlabel?token=${CLTUserInfo.token}").bindUntilEvent(activity, Lifecycle.Event.ON_DESTROY).doInBackground()
    }

    /**
     * Uploads both ID-card images in one request, as image parts "file1" and "file2" in that
     * order, and returns the UserRealnamed result.
     */
    fun sendIDCardData(activity: FragmentActivity, faceFilePath: File, backFilePath: File): Observable<CLTResult<UserRealnamed>> {
        return apiService.sendIDCardData("${CLTBaseUrlConfig.mingPianUrl}auth/ident2?token=${CLTUserInfo.token}", getFormImage("file1",faceFilePath), getFormImage("file2",backFilePath)).bindUntilEvent(activity, Lifecycle.Event.ON_DESTROY).doInBackground()
    }

    /**
     * Sets the chosen business-card template for the user through
     * BusinessCardTemplate/userTemplateNew.
     */
    fun sendNameCardBackground(activity: Fragment, template_id: Int?): Observable<CLTResult<Any>> {
        return apiService.sendNameCardBackground("${CLTBaseUrlConfig.mingPianUrl}BusinessCardTemplate/userTemplateNew?token=${CLTUserInfo.token}", template_id).bindUntilEvent(activity, Lifecycle.Event.ON_DESTROY).doInBackground()
    }

    /**
     * Forwards sixteen profile fields after the URL in exactly this order. Several neighbours
     * share a type (Int or String), so reordering parameters here or in CLTService still compiles
     * but sends values under the wrong field names.
     */
    fun sendMpData(
        activity: FragmentActivity,
        nickname: String?,
        sex: Int?,
        birthday: String?,
        address: String?,
        area: Int?,
        cname: String?,
        position: String?,
        caddress: String?,
        cpublic: Int?,
        pphone: Int?,
        pname: Int?,
        psex: Int?,
        pbirthday: Int?,
        pplace: Int?,
        user_id: Int?,
        experience: Int?
    ): Observable<CLTResult<Any>> {
        return apiService.sendMpData("${CLTBaseUrlConfig.mingPianUrl}useredit/setinfo?token=${CLTUserInfo.token}",
            nickname,sex,birthday,address,area,cname,position,caddress,cpublic,pphone,pname,psex,pbirthday,pplace,user_id,experience).bindUntilEvent(activity, Lifecycle.Event.ON_DESTROY).doInBackground()
    }

    /**
     * Looks up location entries under the given id from index/finaddress. A null id is forwarded
     * unchanged.
     */
    fun getLocationData(activity: FragmentActivity,id: Int?): Observable<CLTResult<List<LocationData>>> {
        return apiService.getLocationData("${CLTBaseUrlConfig.mingPianUrl}index/finaddress", id).bindUntilEvent(activity, Lifecycle.Event.ON_DESTROY).doInBackground()
    }

    /**
     * Uploads a new avatar as the "file" image part to upload/uploadhead. The String payload is
     * the server's reply for the image.
     */
    fun loadHeaderImage(activity: FragmentActivity, imageFile: File): Observable<CLTResult<String>> {
        return apiService.loadHeaderImage("${CLTBaseUrlConfig.mingPianUrl}upload/uploadhead?token=${CLTUserInfo.token}", getFormImage("file", imageFile)).bindUntilEvent(activity, Lifecycle.Event.ON_DESTROY).doInBackground()
    }

    /**
     * Reuses the uploadOneImage service method but points it at upload/introduce, so the shared
     * service signature serves several upload paths.
     */
    fun uploadPersonalImage(activity: Fragment, file: File): Observable<CLTResult<String>> {
        return apiService.uploadOneImage("${CLTBaseUrlConfig.mingPianUrl}upload/introduce?token=${CLTUserInfo.token}", getFormImage("file", file)).bindUntilEvent(activity, Lifecycle.Event.ON_DESTROY).doInBackground()
    }

    /**
     * Posts to the same upload/mpother path as uploadOneImage, through its own service method and
     * bound to an activity instead of a fragment.
     */
    fun uploadEducationalBImage(activity: FragmentActivity, file: File): Observable<CLTResult<String>> {
        return apiService.uploadEducationalBImage("${CLTBaseUrlConfig.mingPianUrl}upload/mpother?token=${CLTUserInfo.token}", getFormImage("file", file)).bindUntilEvent(activity, Lifecycle.Event.ON_DESTROY).doInBackground()
    }

    /**
     * Builds the part with getFormVideo instead of getFormImage, but still sends it through the
     * uploadOneImage service method, to upload/introducevideo.
     */
    fun uploadPersonalVideo(activity: Fragment, file: File): Observable<CLTResult<String>> {
        return apiService.uploadOneImage("${CLTBaseUrlConfig.mingPianUrl}upload/introducevideo?token=${CLTUserInfo.token}", getFormVideo("file", file)).bindUntilEvent(activity, Lifecycle.Event.ON_DESTROY).doInBackground()
    }

    /**
     * Saves the introduction block. video is a String, not a file, and pics is the given map; both
     * are forwarded with content and is_public unchanged.
     */
    fun sendUserInfoData(activity: FragmentActivity, pics: Map<String, String>, video: String?, content: String?, is_public: Int?): Observable<CLTResult<Any>> {
        return apiService.sendUserInfoData("${CLTBaseUrlConfig.mingPianUrl}useredit/introduce?token=${CLTUserInfo.token}", pics, video, content, is_public).bindUntilEvent(activity, Lifecycle.Event.ON_DESTROY).doInBackground()
    }

    /**
     * Uploads one hometown-style picture as the "file" image part to upload/hometown.
     */
    fun uploadPersonalpstyleImage(activity: FragmentActivity, file: File): Observable<CLTResult<String>> {
        return apiService.uploadPersonalpstyleImage("${CLTBaseUrlConfig.mingPianUrl}upload/hometown?token=${CLTUserInfo.token}", getFormImage("file", file)).bindUntilEvent(activity, Lifecycle.Event.ON_DESTROY).doInBackground()
    }

    /**
     * Forwards eleven value and visibility pairs: each account string is followed by its Int
     * "ispublic" flag. That makes 22 arguments after the URL, and CLTService.sendSocialData must
     * declare them in the same order.
     */
    fun sendSocialData(
        activity: FragmentActivity,
        common_mailbox: String?,
        mailbox_ispublic: Int?,
        wechat: String?,
        wechat_ispublic: Int?,
        qq: String?,
        qq_ispublic: Int?,
        tiktok: String?,
        tiktok_ispublic: Int?,
        micro_blog: String?,
        microblog_ispublic: Int?,
        linkedin: String?,
        linkedin_ispublic: Int?,
        momo: String?,
        momo_ispublic: Int?,
        baidu_postb: String?,
        baidu_postb_ispublic: Int?,
        nail: String?,
        nail_ispublic: Int?,
        facebook: String?,
        facebook_ispublic: Int?,
        label: String?,
        label_ispublic: Int?
    ): Observable<CLTResult<Any>> {
        // The argument list mirrors the parameter list one for one. Inserting a new pair means
        // editing this call, the parameter list and the service declaration together.
        return apiService.sendSocialData("${CLTBaseUrlConfig.mingPianUrl}useredit/social?token=${CLTUserInfo.token}",
            common_mailbox,
            mailbox_ispublic,
            wechat,
            wechat_ispublic,
            qq,
            qq_ispublic,
            tiktok,
            tiktok_ispublic,
            micro_blog,
            microblog_ispublic,
            linkedin,
            linkedin_ispublic,
            momo,
            momo_ispublic,
            baidu_postb,
            baidu_postb_ispublic,
            nail,
            nail_ispublic,
            facebook,
            facebook_ispublic,
            label,
            label_ispublic).bindUntilEvent(activity, Lifecycle.Event.ON_DESTROY).doInBackground()
    }

    /**
     * Saves the hometown area id, address text and its public flag to useredit/hometown.
     */
    fun sendhometownData(activity: FragmentActivity, area: Int?, address: String?, is_public: Int?): Observable<CLTResult<Any>> {
        return apiService.sendHometownData("${CLTBaseUrlConfig.mingPianUrl}useredit/hometown?token=${CLTUserInfo.token}", area, address, is_public).bindUntilEvent(activity, Lifecycle.Event.ON_DESTROY).doInBackground()
    }

    /**
     * Saves the personal-style picture map and its public flag to useredit/image.
     */
    fun sendPersonalStyleData(activity: FragmentActivity, pics: Map<String, String>, is_public: Int?): Observable<CLTResult<Any>> {
        return apiService.sendPersonalStyleData("${CLTBaseUrlConfig.mingPianUrl}useredit/image?token=${CLTUserInfo.token}", pics, is_public).bindUntilEvent(activity, Lifecycle.Event.ON_DESTROY).doInBackground()
    }

    /**
     * Deletes an education entry. The id is a String, as in getEducationBData.
     */
    fun sendEducationBDeleteData(activity: FragmentActivity, id: String?): Observable<CLTResult<Any>> {
        return apiService.sendEducationBDeleteData("${CLTBaseUrlConfig.mingPianUrl}userdel/background_education?token=${CLTUserInfo.token}", id).bindUntilEvent(activity, Lifecycle.Event.ON_DESTROY).doInBackground()
    }

    /**
     * Deletes a training entry, also by String id, through userdel/background_train.
     */
    fun sendTrainingDeleteData(activity: FragmentActivity, id: String?): Observable<CLTResult<Any>> {
        return apiService.sendTrainingDeleteData("${CLTBaseUrlConfig.mingPianUrl}userdel/background_train?token=${CLTUserInfo.token}", id).bindUntilEvent(activity, Lifecycle.Event.ON_DESTROY).doInBackground()
    }

    /**
     * Searches schools by name, with no token in the URL. A null name is forwarded as null.
     */
    fun getEducationSchoolData(activity: FragmentActivity, name: String?): Observable<CLTResult<List<UserEducationSchool>>> {
        return apiService.getEducationSchoolData("${CLTBaseUrlConfig.mingPianUrl}index/school", name).bindUntilEvent(activity, Lifecycle.Event.ON_DESTROY).doInBackground()
    }

    /**
     * Searches position categories by name through index/finaposition.
     */
    fun getCategoryData(activity: FragmentActivity, name: String?): Observable<CLTResult<List<UserCategoryItem>>> {
        return apiService.getCategoryData("${CLTBaseUrlConfig.mingPianUrl}index/finaposition", name).bindUntilEvent(activity, Lifecycle.Event.ON_DESTROY).doInBackground()
    }

    /**
     * Despite the get prefix, it posts a training entry edit. Times are Long values and id is a
     * String.
     */
    fun getTrainingexperienceData(activity: FragmentActivity, name: String?, start_time: Long?, stop_time: Long?, pics: Map<String, String>, content: String?, is_public: Int?, id: String?): Observable<CLTResult<Any>> {
        return apiService.getTrainingexperienceData("${CLTBaseUrlConfig.mingPianUrl}useredit/background_train?token=${CLTUserInfo.token}", name, start_time, stop_time, pics, content, is_public, id).bindUntilEvent(activity, Lifecycle.Event.ON_DESTROY).doInBackground()
    }

    /**
     * Posts a professional-certification edit with a single start time, a picture map and a
     * status, using an Int id.
     */
    fun getProfessionalData(activity: FragmentActivity, name: String?, start_time: Long?, pics: Map<String, String>, status: Int?, is_public: Int?, id: Int?): Observable<CLTResult<Any>> {
        return apiService.getProfessionalData("${CLTBaseUrlConfig.mingPianUrl}useredit/auth_occupation?token=${CLTUserInfo.token}", name, start_time, pics, status, is_public, id).bindUntilEvent(activity, Lifecycle.Event.ON_DESTROY).doInBackground()
    }

    /**
     * Posts a work-experience edit. Here id comes first among the fields, unlike most edit calls
     * where it comes last.
     */
    fun getWorkExperienceListData(activity: FragmentActivity, id: Int?, name: String?, position: String?, start_time: Long?, stop_time: Long?, department : String?, content: String?, is_public: Int?): Observable<CLTResult<Any>> {
        return apiService.getWorkExperienceListData("${CLTBaseUrlConfig.mingPianUrl}useredit/background_workexperience?token=${CLTUserInfo.token}", id, name, position, start_time, stop_time, department, content, is_public).bindUntilEvent(activity, Lifecycle.Event.ON_DESTROY).doInBackground()
    }

    /**
     * Saves an honor entry to useredit/auth_glory. The fields mirror getProfessionalData: name,
     * start time, pictures, status, public flag and id.
     */
    fun saveHonorData(activity: FragmentActivity, name: String?, start_time: Long?, pics: Map<String, String>, status: Int?, is_public: Int?, id: Int?): Observable<CLTResult<Any>> {
        return apiService.saveHonorData("${CLTBaseUrlConfig.mingPianUrl}useredit/auth_glory?token=${CLTUserInfo.token}", name, start_time, pics, status, is_public, id).bindUntilEvent(activity, Lifecycle.Event.ON_DESTROY).doInBackground()
    }

    /**
     * Saves an achievement entry that also carries a link and a description, with an Int id at the
     * end.
     */
    fun saveMajorData(activity: FragmentActivity, name: String?, link: String?, descs: String?, pics: Map<String, String>, status: Int?, is_public: Int?, id: Int?): Observable<CLTResult<Any>> {
        return apiService.saveMajorData("${CLTBaseUrlConfig.mingPianUrl}useredit/auth_achievement?token=${CLTUserInfo.token}", name, link, descs, pics, status, is_public, id).bindUntilEvent(activity, Lifecycle.Event.ON_DESTROY).doInBackground()
    }

    /**
     * Saves a house record. id leads and is_public trails, with the picture map just before it.
     */
    fun saveRealstateData(activity: FragmentActivity, id: Int?, area: Int?, residential: String?,floor: String?, measure: String?, house_type: String?, status: Int?, pics: Map<String, String>, is_public: Int?): Observable<CLTResult<Any>> {
        return apiService.saveRealstateData("${CLTBaseUrlConfig.mingPianUrl}useredit/assets_house?token=${CLTUserInfo.token}", id, area, residential, floor, measure, house_type, status, pics, is_public).bindUntilEvent(activity, Lifecycle.Event.ON_DESTROY).doInBackground()
    }

    /**
     * Saves a vehicle record with plate, brand and colour strings plus status, pictures and public
     * flag.
     */
    fun saveCarData(activity: FragmentActivity, id: Int?, plate: String?, brand: String?, colour: String?, status: Int?, pics: Map<String, String>, is_public: Int?): Observable<CLTResult<Any>> {
        return apiService.saveCarData("${CLTBaseUrlConfig.mingPianUrl}useredit/assets_vehicle?token=${CLTUserInfo.token}", id, plate, brand, colour, status, pics, is_public).bindUntilEvent(activity, Lifecycle.Event.ON_DESTROY).doInBackground()
    }

    /**
     * Deletes a certification by Int id. The delete wrappers below follow the same single-id,
     * token-in-URL pattern.
     */
    fun sendProfessionalDeleteData(activity: FragmentActivity, id: Int?): Observable<CLTResult<Any>> {
        return apiService.sendProfessionalDeleteData("${CLTBaseUrlConfig.mingPianUrl}userdel/auth_occupation?token=${CLTUserInfo.token}", id).bindUntilEvent(activity, Lifecycle.Event.ON_DESTROY).doInBackground()
    }

    /**
     * Deletes a work-experience entry through userdel/background_workexperience.
     */
    fun sendWorkDeleteData(activity: FragmentActivity, id: Int?): Observable<CLTResult<Any>> {
        return apiService.sendWorkDeleteData("${CLTBaseUrlConfig.mingPianUrl}userdel/background_workexperience?token=${CLTUserInfo.token}", id).bindUntilEvent(activity, Lifecycle.Event.ON_DESTROY).doInBackground()
    }

    /**
     * Deletes an honor entry. Its path is userdel/auth_glory, the same resource that saveHonorData
     * edits.
     */
    fun sendPersonalDeleteData(activity: FragmentActivity, id: Int?): Observable<CLTResult<Any>> {
        return apiService.sendPersonalDeleteData("${CLTBaseUrlConfig.mingPianUrl}userdel/auth_glory?token=${CLTUserInfo.token}", id).bindUntilEvent(activity, Lifecycle.Event.ON_DESTROY).doInBackground()
    }

    /**
     * Deletes an achievement entry through userdel/auth_achievement.
     */
    fun sendMajorDeleteData(activity: FragmentActivity, id: Int?): Observable<CLTResult<Any>> {
        return apiService.sendMajorDeleteData("${CLTBaseUrlConfig.mingPianUrl}userdel/auth_achievement?token=${CLTUserInfo.token}", id).bindUntilEvent(activity, Lifecycle.Event.ON_DESTROY).doInBackground()
    }

    /**
     * Deletes a house record through userdel/assets_house, with a get name like the car delete
     * below.
     */
    fun getRealstateDeleteData(activity: FragmentActivity, id: Int?): Observable<CLTResult<Any>> {
        return apiService.getRealstateDeleteData("${CLTBaseUrlConfig.mingPianUrl}userdel/assets_house?token=${CLTUserInfo.token}", id).bindUntilEvent(activity, Lifecycle.Event.ON_DESTROY).doInBackground()
    }

    /**
     * Deletes a vehicle record through userdel/assets_vehicle.
     */
    fun getCarDeleteData(activity: FragmentActivity, id: Int?): Observable<CLTResult<Any>> {
        return apiService.getCarDeleteData("${CLTBaseUrlConfig.mingPianUrl}userdel/assets_vehicle?token=${CLTUserInfo.token}", id).bindUntilEvent(activity, Lifecycle.Event.ON_DESTROY).doInBackground()
    }

    /**
     * Searches demand labels by name. The MutableList result lets callers edit the list in place.
     */
    fun getProvideLableData(activity: FragmentActivity, name: String?): Observable<CLTResult<MutableList<UserProviteLableItem>>> {
        return apiService.getProvideLableData("${CLTBaseUrlConfig.mingPianUrl}demand/getLabel", name).bindUntilEvent(activity, Lifecycle.Event.ON_DESTROY).doInBackground()
    }

    /**
     * Posts a demand entry. label_ids is one String, so several label ids must be joined by the
     * caller.
     */
    fun getProvideData(activity: FragmentActivity, type: Int?, content: String?, is_show: Int?, label_ids: String?): Observable<CLTResult<Any>> {
        return apiService.getProvideData("${CLTBaseUrlConfig.mingPianUrl}demand/addDemand?token=${CLTUserInfo.token}", type, content, is_show, label_ids).bindUntilEvent(activity, Lifecycle.Event.ON_DESTROY).doInBackground()
    }

    /**
     * Posts to user/joinfavorite with the target user id. favUser and deleteContactList post the
     * same path and argument through their own service methods.
     */
    fun sendFavData(activity: FragmentActivity, to_user_id: Int?): Observable<CLTResult<Any>> {
        return apiService.sendFavData("${CLTBaseUrlConfig.mingPianUrl}user/joinfavorite", to_user_id).bindUntilEvent(activity, Lifecycle.Event.ON_DESTROY).doInBackground()
    }

    /**
     * Reuses the sendFavData service method with the user/joinuserlikes path, so favorites and
     * likes share one signature.
     */
    fun sendLikeData(activity: FragmentActivity, to_user_id: Int?): Observable<CLTResult<Any>> {
        return apiService.sendFavData("${CLTBaseUrlConfig.mingPianUrl}user/joinuserlikes", to_user_id).bindUntilEvent(activity, Lifecycle.Event.ON_DESTROY).doInBackground()
    }

    /**
     * Likes a message-board entry by id through MessageBoard/messageLike, with the token.
     */
    fun sendLeavaLikeData(activity: Fragment, message_board_id: Int?): Observable<CLTResult<Any>> {
        return apiService.sendLeavaLikeData("${CLTBaseUrlConfig.mingPianUrl}MessageBoard/messageLike?token=${CLTUserInfo.token}", message_board_id).bindUntilEvent(activity, Lifecycle.Event.ON_DESTROY).doInBackground()
    }

    /**
     * Runs the search behind getBeautiful with the given string. The reply is a
     * ContractSearchList.
     */
    fun getSearchData(activity: Fragment, beautiful: String?): Observable<CLTResult<ContractSearchList>> {
        return apiService.getSearchData("${CLTBaseUrlConfig.mingPianUrl}Beautiful/getBeautiful", beautiful).bindUntilEvent(activity, Lifecycle.Event.ON_DESTROY).doInBackground()
    }

    /**
     * Reads a page of city data on the city host passed to CLTBaseUrlConfig.host.
     */
    fun getHomeCityData(activity: Fragment, page: Int?): Observable<CLTResult<HomeCityBean>> {
        return apiService.getHomeCityData("${CLTBaseUrlConfig.host("https://city.app.example/")}citymp/mpsubpagePlus/index",page).bindUntilEvent(activity, Lifecycle.Event.ON_DESTROY).doInBackground()
    }

    /**
     * The new password gets a fixed suffix appended and is hashed with HashManager's getMD5 before
     * sending, so only the hash leaves the method. The FragmentActivity overload repeats this; a
     * change to the suffix must be made in both, or the two screens would send different hashes
     * for the same password.
     */
    fun sendResetPassData(fragment: Fragment, phone: String, code: String, password: String): Observable<CLTResult<Any>> {
        return apiService.sendResetPassData("${CLTBaseUrlConfig.baseUrl}pub/setpwd", phone, code, HashManager.getInstance().getMD5("${password}<PASSWORD_SALT>")).bindUntilEvent(fragment, Lifecycle.Event.ON_DESTROY).doInBackground()
    }

    /**
     * Activity twin of the fragment overload above, with the same URL, suffix and hashing.
     */
    fun sendResetPassData(fragment: FragmentActivity, phone: String, code: String, password: String): Observable<CLTResult<Any>> {
        return apiService.sendResetPassData("${CLTBaseUrlConfig.baseUrl}pub/setpwd", phone, code, HashManager.getInstance().getMD5("${password}<PASSWORD_SALT>")).bindUntilEvent(fragment, Lifecycle.Event.ON_DESTROY).doInBackground()
    }

    /**
     * Pages message-board entries. pagenow, pagesize, is_login and user_id are passed in that
     * order, and the path already ends in '?'.
     */
    fun sendLeaveMassageData(activity: Fragment, pagenow: Int?, pagesize: Int?, is_login: String?, user_id: Int?): Observable<CLTResult<UserLeaveMaddageList>> {
        return apiService.sendLeaveMassageData("${CLTBaseUrlConfig.mingPianUrl}MessageBoard/messageList?",pagenow,pagesize,is_login,user_id).bindUntilEvent(activity, Lifecycle.Event.ON_DESTROY).doInBackground()
    }

    /**
     * Posts a message-board entry for o_unionid, which must be non-null, unlike most ids here. The
     * reply is parsed as the list type UserLeaveMaddageList.
     */
    fun saveLeaveMassageData(activity: Fragment, o_unionid: Int, content: String?): Observable<CLTResult<UserLeaveMaddageList>> {
        return apiService.saveLeaveMassageData("${CLTBaseUrlConfig.mingPianUrl}MessageBoard/message?",o_unionid,content).bindUntilEvent(activity, Lifecycle.Event.ON_DESTROY).doInBackground()
    }

    /**
     * Pages boutique entries on the commerce host. pagenow, pagesize and punionid go in that
     * order.
     */
    fun getcommerceData(activity: Fragment, pagenow: Int?, pagesize: Int?, punionid: Int?): Observable<CLTResult<UserCommerce>> {
        return apiService.getcommerceData("${CLTBaseUrlConfig.host("https://commerce.app.example/")}clk/CLtcomList/CltBoutique?", pagenow, pagesize, punionid).bindUntilEvent(activity, Lifecycle.Event.ON_DESTROY).doInBackground()
    }

    /**
     * Removes a contact by posting to user/joinfavorite, the same path that sendFavData and
     * favUser use to add one.
     */
    fun deleteContactList(activity: Fragment, to_user_id: Int?): Observable<CLTResult<Any>> {
        return apiService.deleteContactList("${CLTBaseUrlConfig.mingPianUrl}user/joinfavorite", to_user_id).bindUntilEvent(activity, Lifecycle.Event.ON_DESTROY).doInBackground()
    }

    /**
     * Writes a notification status on the notice host. getMessagenotificationData reads the value
     * back.
     */
    fun getUpdateData(activity: FragmentActivity, status: Int?): Observable<CLTResult<Any>> {
        return apiService.getUpdateData("${CLTBaseUrlConfig.host("https://notice.app.example/")}sister/SetNotice/set", status).bindUntilEvent(activity, Lifecycle.Event.ON_DESTROY).doInBackground()
    }

    /**
     * Reads the notification status as an Int payload from the notice host.
     */
    fun getMessagenotificationData(activity: FragmentActivity): Observable<CLTResult<Int>> {
        return apiService.getMessagenotificationData("${CLTBaseUrlConfig.host("https://notice.app.example/")}sister/SetNotice/getStatus").bindUntilEvent(activity, Lifecycle.Event.ON_DESTROY).doInBackground()
    }

    /**
     * Pages visits to the caller's posts from DataCenter/circleVisit.
     */
    fun getLookedOpusData(activity: FragmentActivity, pagenow: Int?): Observable<CLTResult<DataCenterLookedOpus>> {
        return apiService.getLookedOpusData("${CLTBaseUrlConfig.mingPianUrl}DataCenter/circleVisit", pagenow).bindUntilEvent(activity, Lifecycle.Event.ON_DESTROY).doInBackground()
    }

    /**
     * The service receives circle_id first and pagenow second, the reverse of this method's
     * parameter order, so the swap here must track CLTService.getHomeCommentData.
     */
    fun getHomeCommentData(activity: FragmentActivity, pagenow: Int?, circle_id: Int?): Observable<CLTResult<HomeCommentDialogBean>> {
        return apiService.getHomeCommentData("${CLTBaseUrlConfig.mingPianUrl}Circle/commentList", circle_id, pagenow).bindUntilEvent(activity, Lifecycle.Event.ON_DESTROY).doInBackground()
    }

    /**
     * Likes one comment by comment_id through Circle/commentLike with the token.
     */
    fun sendLinkeData(activity: FragmentActivity, comment_id: Int?): Observable<CLTResult<Any>> {
        return apiService.sendLinkeData("${CLTBaseUrlConfig.mingPianUrl}Circle/commentLike?token=${CLTUserInfo.token}", comment_id).bindUntilEvent(activity, Lifecycle.Event.ON_DESTROY).doInBackground()
    }

    /**
     * Same circle/comment URL and arguments as sendCommitData, through the service method
     * sendCommentData.
     */
    fun sendCommentData(activity: FragmentActivity, circle_id: Int?, msgContent: String?): Observable<CLTResult<Any>> {
        return apiService.sendCommentData("${CLTBaseUrlConfig.mingPianUrl}circle/comment?token=${CLTUserInfo.token}", circle_id, msgContent).bindUntilEvent(activity, Lifecycle.Event.ON_DESTROY).doInBackground()
    }

    /**
     * Records a circle visit with an extra clttypes argument. It uses the same URL as lookData,
     * which omits it.
     */
    fun homeVisit(activity: Fragment, circle_id: Int?, clttypes: Int?): Observable<CLTResult<Any>> {
        return apiService.homeVisit("${CLTBaseUrlConfig.mingPianUrl}CircleTemporary/addCircleVisit?token=${CLTUserInfo.token}", circle_id, clttypes).bindUntilEvent(activity, Lifecycle.Event.ON_DESTROY).doInBackground()
    }

    /**
     * Fragment-side favorite toggle on user/joinfavorite, without a token in the URL.
     */
    fun favUser(activity: Fragment, to_user_id: Int?): Observable<CLTResult<Any>> {
        return apiService.favUser("${CLTBaseUrlConfig.mingPianUrl}user/joinfavorite", to_user_id).bindUntilEvent(activity, Lifecycle.Event.ON_DESTROY).doInBackground()
    }

    /**
     * Lists membership benefits from BuyMember/getRightsAndInterests without a token.
     */
    fun getVipRightInfo(activity: FragmentActivity): Observable<CLTResult<List<VipBenefitInfo>>> {
        return apiService.getVipRightInfo("${CLTBaseUrlConfig.mingPianUrl}BuyMember/getRightsAndInterests").bindUntilEvent(activity, Lifecycle.Event.ON_DESTROY).doInBackground()
    }

    /**
     * Reads BuyMember/memberInfo like getVipUserInfo, but with the token appended and parsed into
     * UserVipInfo.
     */
    fun getUserVipInfo(activity: FragmentActivity): Observable<CLTResult<UserVipInfo>> {
        return apiService.getUserVipInfo("${CLTBaseUrlConfig.mingPianUrl}BuyMember/memberInfo?token=${CLTUserInfo.token}").bindUntilEvent(activity, Lifecycle.Event.ON_DESTROY).doInBackground()
    }

    /**
     * Creates a membership order for the plan id. The String payload is the server's reply for the
     * new order.
     */
    fun gotoBuyVip(activity: FragmentActivity, id: Int?): Observable<CLTResult<String>> {
        return apiService.gotoBuyVip("${CLTBaseUrlConfig.mingPianUrl}pay/insertviporder", id).bindUntilEvent(activity, Lifecycle.Event.ON_DESTROY).doInBackground()
    }

    /**
     * Lists purchasable membership cards filtered by version_type.
     */
    fun getVipSelectData(activity: FragmentActivity, version_type: Int?): Observable<CLTResult<List<VipSelectData>>> {
        return apiService.getVipSelectData("${CLTBaseUrlConfig.mingPianUrl}BuyMember/getCardInfo", version_type).bindUntilEvent(activity, Lifecycle.Event.ON_DESTROY).doInBackground()
    }

    /**
     * Checks VersionConfig/versionController. The untyped Any payload leaves parsing to the
     * caller.
     */
    fun updateNewApp(activity: FragmentActivity): Observable<CLTResult<Any>> {
        return apiService.updateNewApp("${CLTBaseUrlConfig.mingPianUrl}VersionConfig/versionController").bindUntilEvent(activity, Lifecycle.Event.ON_DESTROY).doInBackground()
    }

    /**
     * Runs a combined search. content, types and pagenow go in that order to search/all.
     */
    fun getSearchAllData(activity: FragmentActivity, content: String?, types: Int?, pagenow: Int?): Observable<CLTResult<SearchAll>> {
        return apiService.getSearchAllData("${CLTBaseUrlConfig.mingPianUrl}search/all", content, types, pagenow).bindUntilEvent(activity, Lifecycle.Event.ON_DESTROY).doInBackground()
    }

    /**
     * Reads the search category list from search/category without a token.
     */
    fun getSerarchCategoryData(activity: FragmentActivity): Observable<CLTResult<CategoryList>> {
        return apiService.getSerarchCategoryData("${CLTBaseUrlConfig.mingPianUrl}search/category").bindUntilEvent(activity, Lifecycle.Event.ON_DESTROY).doInBackground()
    }

    /**
     * Lists the caller's own videos from video/mylist. The token alone names the user.
     */
    fun getMyCreationData(activity: FragmentActivity): Observable<CLTResult<UserWorks>> {
        return apiService.getMyCreationData("${CLTBaseUrlConfig.mingPianUrl}video/mylist?token=${CLTUserInfo.token}").bindUntilEvent(activity, Lifecycle.Event.ON_DESTROY).doInBackground()
    }

    /**
     * Deletes one of the caller's videos by id through video/del, with the token in the URL.
     */
    fun deleteMyCreationData(activity: FragmentActivity, id: Int?): Observable<CLTResult<Any>> {
        return apiService.deleteMyCreationData("${CLTBaseUrlConfig.mingPianUrl}video/del?token=${CLTUserInfo.token}", id).bindUntilEvent(activity, Lifecycle.Event.ON_DESTROY).doInBackground()
    }

}

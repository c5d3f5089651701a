/*
 * Holds fixed sample data for a profile detail screen, kept in an AndroidViewModel so the lists
 * outlive configuration changes of the screen that owns it. Most entries pair a drawable or mipmap
 * resource id with display text. Nothing here loads, refreshes or observes these lists, so screens
 * read them directly. Any changes a screen makes to the mutable lists or var fields last as long
 * as this view model does.
 */
package com.evratia.app.me.mp

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import com.evratia.R
import me.calvitra.lib_core.ui.adapter.ViewPagerAdapter

/**
 * The application argument is only passed to the base class; nothing in this class reads it.
 */
class MpDetailModel(application: Application): AndroidViewModel(application) {
    /**
     * Inside this class, the name Pair refers to this three-field type rather than kotlin.Pair;
     * nothing shown here constructs it.
     */
    data class Pair(var first: Any, var second: Any, var any: Any? = null)
    /**
     * first is a resource id and second the label text; any defaults to null and stays null in
     * every entry below. The last two labels are the string "0", not numbers.
     */
    data class MeInfoPair(var first: Int, var second: String, var any: Any? = null)

    //资料
    val information = arrayListOf(
            MeInfoPair(R.mipmap.icon_me_mp_message, "信息"),
            MeInfoPair(R.mipmap.icon_me_mp_phone, "手机"),
            MeInfoPair(R.mipmap.icon_me_mp_look, "0"),
            MeInfoPair(R.mipmap.icon_me_mp_nicen, "0"))

    //工作经历数据
    data class WKExperinecBean(val icon: Int?, val job: String?, var company: String?, var time: String?)
    /**
     * Education below reuses this type, so there job holds the degree, company the field of study
     * and time the period. The fields are nullable, so readers must handle null even though every
     * entry here is filled.
     */
    val wkexperinece = arrayListOf(WKExperinecBean(R.mipmap.icon_me_mp_experience,"示例集团董事长","示例集团有限公司","2009年至今"))

    //教育背景
    val educational = arrayListOf(WKExperinecBean(R.mipmap.icon_me_mp_education,"清华UMT工商管理硕士(MBA)","工商管理","2018-至今"))

    //资格认证数据
    data class ProfessionBean(val icon: Int?, val job: String, var time: String)
    /**
     * ProfessionBean also backs carproduction, where job is the car model and time is the colour
     * rather than a year.
     */
    val profession = arrayListOf(ProfessionBean(R.mipmap.icon_me_mp_certification,"计算机应用与技术软件设计高级工程师","2013年"),
            ProfessionBean(R.mipmap.personal_honor,"中国人民解放军南京军区密语通信专家","2006年"))


    //房地产
    data class RealestateBean(val icon: Int?, val name: String, var Unittype: String, var area: String)
    /**
     * The two entries are identical data-class instances, so they compare equal and indexOf always
     * returns 0 for either.
     */
    val realestate = arrayListOf(RealestateBean(R.mipmap.icon_me_mp_areal,"创世纪1栋","四室两厅","138m²"),
                             RealestateBean(R.mipmap.icon_me_mp_areal,"创世纪1栋","四室两厅","138m²"))

    //汽车
    val carproduction = arrayListOf(ProfessionBean(R.mipmap.icon_me_mpcarlh,"路虎揽胜加长版","黑色"),
                                    ProfessionBean(R.mipmap.icon_me_mpcarlh,"宝马-7系","黑色"),
                                    ProfessionBean(R.mipmap.icon_me_mpcarlh,"奔驰威霆","黑色"))

    //社交
    data class SocialBean(val icon: Int, val name: String, var num: String)
    /**
     * Each name already ends with a full-width colon, so the account value can be appended
     * directly.
     */
    val socialInfo = arrayListOf(
            SocialBean(R.drawable.ic_social_email, "邮箱：", "user@mail.example"),
            SocialBean(R.drawable.ic_social_wx, "微信账号：", "example_user"),
            SocialBean(R.drawable.ic_social_qq, "QQ账号：", "10000001"),
            SocialBean(R.drawable.ic_social_dd, "钉钉号：", "10000001"),
            SocialBean(R.drawable.ic_social_wb, "微博账号：", "1000000000001"),
            SocialBean(R.drawable.ic_social_dy, "抖音号：", "1000000000001"),
            SocialBean(R.drawable.ic_social_tb, "百度贴吧：", "1000000000001"),
            SocialBean(R.drawable.ic_social_mm, "陌陌号：", "1000000000001"),
            SocialBean(R.drawable.ic_social_facebook, "facebook：", "1000000000001"),
            SocialBean(R.drawable.ic_social_in, "领英账号：", "1000000000001"))

    //照片展示
    data class PhotoSelectBean(val icon: Int , var title: String, val time: String, val like: Int, val num: String)
    /**
     * like is an icon resource id, not a count; the count is the string in num. All five entries
     * are identical.
     */
    val photoSelectData = arrayListOf(
            PhotoSelectBean(R.mipmap.icon_mp_photo_title,"这是我的形象照，快来看看吧形象要走在能力的前面","昨天发布", R.mipmap.icon_mp_photo_like,"1125"),
            PhotoSelectBean(R.mipmap.icon_mp_photo_title,"这是我的形象照，快来看看吧形象要走在能力的前面","昨天发布", R.mipmap.icon_mp_photo_like,"1125"),
            PhotoSelectBean(R.mipmap.icon_mp_photo_title,"这是我的形象照，快来看看吧形象要走在能力的前面","昨天发布", R.mipmap.icon_mp_photo_like,"1125"),
            PhotoSelectBean(R.mipmap.icon_mp_photo_title,"这是我的形象照，快来看看吧形象要走在能力的前面","昨天发布", R.mipmap.icon_mp_photo_like,"1125"),
            PhotoSelectBean(R.mipmap.icon_mp_photo_title,"这是我的形象照，快来看看吧形象要走在能力的前面","昨天发布", R.mipmap.icon_mp_photo_like,"1125"))

    //短视频
    data class VideoSelectBean(val icon: Int , var title: String, val time: String, val like: Int, val num: String, val player: Int)
    /**
     * player is an extra icon resource id shown with the cover; the like icon differs from the one
     * used for photos.
     */
    val videoSelectData = arrayListOf(
            VideoSelectBean(R.mipmap.icon_me_mp_bg,"今天去上海七宝老街玩了，特别开心","昨天发布", R.mipmap.icon_mp_photo_nlike,"1125",R.mipmap.icon_me_mp_video),
            VideoSelectBean(R.mipmap.icon_me_mp_bg,"今天去上海七宝老街玩了，特别开心","昨天发布", R.mipmap.icon_mp_photo_nlike,"1125",R.mipmap.icon_me_mp_video),
            VideoSelectBean(R.mipmap.icon_me_mp_bg,"今天去上海七宝老街玩了，特别开心","昨天发布", R.mipmap.icon_mp_photo_nlike,"1125",R.mipmap.icon_me_mp_video),
            VideoSelectBean(R.mipmap.icon_me_mp_bg,"今天去上海七宝老街玩了，特别开心","昨天发布", R.mipmap.icon_mp_photo_nlike,"1125",R.mipmap.icon_me_mp_video),
            VideoSelectBean(R.mipmap.icon_me_mp_bg,"今天去上海七宝老街玩了，特别开心","昨天发布", R.mipmap.icon_mp_photo_nlike,"1125",R.mipmap.icon_me_mp_video))

    //保存fragment
    val mpCardfragments = ArrayList<ViewPagerAdapter.ViewPagerBean>()

    /**
     * Each of the three label lists below holds six plain strings with no resource ids.
     */
    val provideDatas = arrayListOf("软件设计","软件创新","创意研究","企业管理","运营推广", "兵商教育培训")

    val demendDatas = arrayListOf("招聘人才","寻北京合作伙伴","股权合作","投资项目","软件开发合作", "地产合作")

    val lableDatas = arrayListOf("勤劳敬业","热爱工作","高执行力","兵商精神","坚韧不拔", "知行合一")
    //成就
    val mpAchievementDatas = arrayListOf("示例集团创始人","示例人工智能研究中心理事长")

}

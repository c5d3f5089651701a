/*
 * Holds in-memory data for the profile editing pages. An AndroidViewModel exposes mutable lists
 * prefilled with fixed sample rows, along with the small data classes that describe each row. The
 * template image and text fields start as null and are set only by outside callers.
 */
package com.evratia.app.me.updateh5

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import com.evratia.R
import com.evratia.app.me.mp.MpDetailModel
import me.calvitra.lib_image_select.bean.ImageSelectBean

class MpUpdateModel(application: Application) : AndroidViewModel(application) {

    var Templateimage: ImageSelectBean? = null

    var Templatecontent: String? = null

    /**
     * Four rows, each with an image, an order label from "1" to "4" and the same four action
     * drawables for top, down, delete and update.
     */
    val Model :ArrayList<itemcontent> = arrayListOf(itemcontent(R.mipmap.graphic_one,"1",R.drawable.ic_btn_top_true,R.drawable.ic_btn_down_true,R.drawable.ic_me_update_delete ,R.drawable.ic_me_update_update))
        .apply {
            this+=itemcontent(R.mipmap.a,"2",R.drawable.ic_btn_top_true,R.drawable.ic_btn_down_true,R.drawable.ic_me_update_delete ,R.drawable.ic_me_update_update)
            this+=itemcontent(R.mipmap.b,"3",R.drawable.ic_btn_top_true,R.drawable.ic_btn_down_true,R.drawable.ic_me_update_delete ,R.drawable.ic_me_update_update)
            this+=itemcontent(R.mipmap.icon_me_mp_certification,"4",R.drawable.ic_btn_top_true,R.drawable.ic_btn_down_true,R.drawable.ic_me_update_delete ,R.drawable.ic_me_update_update)

        }
    /**
     * Returns the same list as SocialModel. Both getters would compile to getSocialModel on the
     * JVM, so this one is renamed.
     */
    @get:JvmName("socialModelValue") val socialModel get() = SocialModel
    /**
     * Ten entries, each a label paired with the same placeholder value.
     */
    val SocialModel :ArrayList<SocialBean> = arrayListOf(SocialBean("邮箱:","user@mail.example"))
        .apply {
            this+=SocialBean("微信号:","user@mail.example")
            this+=SocialBean("QQ号:","user@mail.example")
            this+=SocialBean("抖音号:","user@mail.example")
            this+=SocialBean("百度贴吧号:","user@mail.example")
            this+=SocialBean("陌陌:","user@mail.example")
            this+=SocialBean("钉钉账号:","user@mail.example")
            this+=SocialBean("微博号:","user@mail.example")
            this+=SocialBean("领英:","user@mail.example")
            this+=SocialBean("facebook:   ","user@mail.example")
        }
    val Workexperience :ArrayList<MpDetailModel.WKExperinecBean> = arrayListOf(MpDetailModel.WKExperinecBean(R.mipmap.icon_me_mp_certification,"清华UMT工商管理硕士(MBA)","工商管理","2018-至今"))
    /**
     * EducationB, EducationE and EducationR each start with a single entry.
     */
    val EducationB :ArrayList<EducationBean> = arrayListOf(EducationBean(R.mipmap.icon_me_mp_certification,"清华UMT工商管理硕士","2018-至今"))
    val EducationE :ArrayList<EducationBean> = arrayListOf(EducationBean(R.mipmap.icon_me_mp_certification,"清华UMT工商管理","2018-至今"))
    val EducationR :ArrayList<EducationBean> = arrayListOf(EducationBean(R.mipmap.icon_me_mp_certification,"清华工商管理硕士","2018-至今"))
    data class itemcontent(
        var icon:Int,
        var content:String?,
        var top:Int,
        var down:Int,
        var delete:Int,
        var update:Int
    )

    data class NameCardUpdateBanner(var type:Int, var backgroup:String?)

    /**
     * The var content already generates a JVM setter named setContent, so this explicit function
     * is renamed to setContentOf to avoid a clash; both assign content.
     */
    data class SocialBean(val title:String,var content:String) { @JvmName("setContentOf") fun setContent(c: String) { content = c } }
    data class EducationBean(val icon:Int,var title:String,var content:String)
}

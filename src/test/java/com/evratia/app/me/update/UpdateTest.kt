/*
 * These tests cover the card editor's tab set for normal and VIP users and its single-page profile
 * forms, which include profile, hometown, social accounts and personal intro. They also cover the
 * education and work record editors, required-field refusals and the album screen. Most tests open
 * a form from the card, save it, wait until the form is finishing and then check the reloaded card
 * together with the server's stored profile from info or get. Forms launched directly with launch
 * skip the card's entry points when only their validation is tested.
 */
package com.evratia.app.me.update

import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.evratia.R
import com.evratia.app.me.update.fragment.SendPicturesFragment
import com.evratia.app.me.update.fragment.SendVideoFragment
import com.evratia.app.me.updateh5.fragment.BasicinformationFragment
import com.evratia.app.me.updateh5.fragment.EducationandtrainingFragment
import com.evratia.app.me.updateh5.fragment.WorkexperienceFragment
import com.evratia.main.common.CLTUserInfo
import com.google.android.material.tabs.TabLayout
import me.calvitra.lib_image_select.bean.ImageSelectBean
import me.calvitra.lib_image_select.enums.Type
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.Request
import okhttp3.RequestBody
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import java.io.File

class UpdateTest : CardEditorTest() {
    @Test
    fun cardEditorShowsTwoTabsForANormalUserAndSevenForAVipWithTheServersProfile() {
        val normal = cardEditor(vip = false)
        val tabs = normal.findViewById<TabLayout>(R.id.ui_layout_template)
        // A normal user sees only two tabs.
        assertEquals(listOf("主页", "首页图文"), (0 until tabs.tabCount).map { tabs.getTabAt(it)!!.text.toString() })
        val basic = normal.page<BasicinformationFragment>()
        until("card") { basic.text(R.id.update_user_name) == "林晓" }
        assertEquals("1990-05-12", basic.text(R.id.update_user_birth))
        assertEquals("星河科技有限公司", basic.text(R.id.update_company_name))
        // The hometown line joins the area and the detailed address with two spaces.
        assertEquals("海淀区  海淀区中关村", basic.text(R.id.update_hometown_area))
        // The social section stays hidden for a non-VIP card.
        assertEquals(View.GONE, basic.findViewById<View>(R.id.social).visibility)

        // isVip is switched on the running editor without relaunching it, and after frames the tab
        // set grows from two to seven.
        vm.isVip.value = true
        frames()
        assertEquals(7, tabs.tabCount)
        assertEquals("供求需求", tabs.getTabAt(6)!!.text.toString())
        // The basic page is fetched again, since the tab set was rebuilt, and its social section
        // now shows.
        assertEquals(View.VISIBLE, normal.page<BasicinformationFragment>().findViewById<View>(R.id.social).visibility)
    }

    @Test
    fun basicProfileSavesNicknameAndBirthdayAndTheCardShowsThem() {
        val card = cardEditor(vip = false)
        val basic = card.page<BasicinformationFragment>()
        basic.findViewById<View>(R.id.update_mp).performClick()
        val (_, form) = follow(UpdateMpActivity::class.java)
        until("form filled") { form.field(R.id.update_nkname).text.toString() == "林晓" }
        form.field(R.id.update_nkname).setText("林小晓")
        form.pickDate(R.id.update_birthday, 1991, 3, 5)
        form.click(R.id.mp_button)
        until("saved") { form.isFinishing }
        // The saved birthday is shown unpadded as "1991-3-5", while the seeded one showed
        // "1990-05-12". This proves the card reloaded the picked date.
        until("card reloaded") { basic.text(R.id.update_user_name) == "林小晓" && basic.text(R.id.update_user_birth) == "1991-3-5" }
        val user = info().getJSONObject("user")
        assertEquals("林小晓", user.getString("nickname"))
        // Saving the profile leaves the company name as seeded.
        assertEquals("星河科技有限公司", info().getJSONObject("company").getString("name"))
    }

    @Test
    fun educationWithAPictureIsAddedToTheList() {
        val card = cardEditor(vip = true)
        val page = card.page<EducationandtrainingFragment>()
        val list = page.list(R.id.update_education_background)
        until("education list") { list.titles(R.id.ed_title) == listOf("北京大学") }
        page.findViewById<View>(R.id.educational_experience).performClick()
        val (request, form) = follow(UpdateEducationalActivity::class.java)
        form.field(R.id.school_name).setText("清华大学")
        // The degree comes from a menu, and the server stores this pick as the number 7, as
        // checked below.
        form.field(R.id.shool_education).performClick(); menu("硕士")
        form.pickDate(R.id.school_start_time, 2012, 9, 1)
        form.pickDate(R.id.school_stop_time, 2015, 7, 1)
        form.field(R.id.school_content).setText("软件工程")
        val pics = form.attach(R.id.school_education_certificate)
        form.click(R.id.school_save)
        returnResult(card, request, form)
        // Titles are compared as a set, so only the presence of both schools is checked, not their
        // order.
        until("list reloaded") { list.titles(R.id.ed_title).toSet() == setOf("北京大学", "清华大学") }
        val lists = get("user/background_education").getJSONArray("lists")
        // The new row is found by name among the stored rows, since the seeded school is also
        // listed.
        val row = (0 until lists.length()).map { lists.getJSONObject(it) }.first { it.getString("name") == "清华大学" }
        assertEquals(7, row.getInt("education"))
        assertEquals(pics.data[0].tag, row.getJSONArray("certificate_pic").getString(0))
    }

    @Test
    fun workExperienceIsAddedThenDeleted() {
        val card = cardEditor(vip = true)
        val page = card.page<WorkexperienceFragment>()
        val list = page.list(R.id.work_experience)
        until("work list") { list.titles(R.id.company_title) == listOf("星河科技有限公司") }
        page.findViewById<View>(R.id.works_experience).performClick()
        val (add, form) = follow(UpdateWorksActivity::class.java)
        form.field(R.id.company_name).setText("晨光数据")
        form.field(R.id.company_position).setText("产品总监")
        form.pickDate(R.id.company_start_time, 2010, 1, 1)
        form.pickDate(R.id.company_stop_time, 2015, 6, 30)
        form.field(R.id.company_content).setText("数据产品")
        form.click(R.id.company_save)
        returnResult(card, add, form)
        // The new company joins the seeded one, compared as a set with no order required.
        until("added") { list.titles(R.id.company_title).toSet() == setOf("星河科技有限公司", "晨光数据") }

        // The new record's row is found by its text, so the tap does not depend on where the list
        // placed it.
        list.rows().first { it.find("晨光数据") != null }.findViewById<View>(R.id.about_select_parent).performClick()
        val (edit, editor) = follow(UpdateWorksActivity::class.java)
        // The editor opened from a row is prefilled with that record's position.
        assertEquals("产品总监", editor.field(R.id.company_position).text.toString())
        editor.click(R.id.works_delete)
        returnResult(card, edit, editor)
        // Only the seeded company remains after the delete returns to the card.
        until("deleted") { list.titles(R.id.company_title) == listOf("星河科技有限公司") }
    }

    @Test
    fun hometownKeepsTheSavedAreaAndSavesTheAddress() {
        val card = cardEditor(vip = true)
        val basic = card.page<BasicinformationFragment>()
        basic.findViewById<View>(R.id.hometown_Information).performClick()
        val (_, form) = follow(UpdateHometownActivity::class.java)
        // The form shows the saved area before the address is changed, and that area is kept on
        // save.
        until("hometown loaded") { form.findViewById<TextView>(R.id.hometown_area).text.toString() == "海淀区" }
        form.type(R.id.address, "中关村大街1号")
        form.click(R.id.hometown_save)
        until("saved") { form.isFinishing }
        // The card shows the area and the new address joined by two spaces.
        until("card reloaded") { basic.text(R.id.update_hometown_area) == "海淀区  中关村大街1号" }
        // The stored hometown area number is unchanged at 211.
        assertEquals(211, info().getJSONObject("hometown").getInt("area"))
    }

    @Test
    fun socialAccountsAreSaved() {
        val card = cardEditor(vip = true)
        card.page<BasicinformationFragment>().findViewById<View>(R.id.social_information).performClick()
        val (_, form) = follow(UpdateSocialActivity::class.java)
        until("accounts loaded") { form.field(R.id.we_chat_number).text.toString() == "linxiao_pm" }
        form.field(R.id.qq_number).setText("123456789")
        form.click(R.id.social_save)
        until("saved") { form.isFinishing }
        val social = info().getJSONObject("social")
        assertEquals("123456789", social.getString("qq"))
        // Fields the test did not touch, such as the WeChat account, are saved with their loaded
        // values.
        assertEquals("linxiao_pm", social.getString("wechat"))
    }

    @Test
    fun personalIntroSavesTextPicturesAndAPickedVideo() {
        val card = cardEditor(vip = true)
        card.page<BasicinformationFragment>().findViewById<View>(R.id.personal_profile).performClick()
        val (_, form) = follow(UpdateResumeActivity::class.java)
        var pics: SendPicturesFragment? = null
        var video: SendVideoFragment? = null
        // Both fragments need views, and the pictures tab needs its loaded pictures, before
        // editing. frames runs on every check so pending fragment work can complete.
        until("both tabs") {
            frames()
            pics = form.supportFragmentManager.fragments.filterIsInstance<SendPicturesFragment>().firstOrNull()
            video = form.supportFragmentManager.fragments.filterIsInstance<SendVideoFragment>().firstOrNull()
            pics?.view != null && video?.view != null && pics!!.getPics().isNotEmpty()
        }
        pics!!.requireView().findViewById<EditText>(R.id.resum_content).setText("新的个人介绍")
        // The bean is marked as a video, so the video fragment treats the file as a video.
        video!!.adapter.onSelect(mutableListOf(ImageSelectBean(file("intro.mp4")).also { it.type = Type.Videos }))
        // The video's tag stays null until its upload completes.
        until("video uploaded") { video!!.getVideo()!!.firstOrNull()?.tag != null }
        form.click(R.id.materialButton)
        until("saved") { form.isFinishing }
        val intro = info().getJSONObject("introduce")
        assertEquals("新的个人介绍", intro.getString("intro"))
        // The seeded intro picture is kept, since no picture was changed.
        assertEquals("seed/intro1.png", intro.getJSONArray("intro_pic").getString(0))
        // The stored video is the uploaded video's tag.
        assertEquals(video!!.getVideo()!![0].tag, intro.getString("video"))
    }

    @Test
    fun editorsRefuseAnEmptyRequiredFieldWithTheirMessage() {
        cardEditor(vip = true)
        // The profile form is launched directly instead of from the card.
        val profile = launch(UpdateMpActivity::class.java)
        until("form filled") { profile.field(R.id.update_nkname).text.isNotEmpty() }
        // A nickname of only a space is refused like an empty one, and the form stays open.
        profile.field(R.id.update_nkname).setText(" ")
        profile.click(R.id.mp_button)
        toastSoon("请填写昵称")
        assertFalse(profile.isFinishing)

        // Launched with the extra "type" set to 1, the works form shows an empty company name,
        // which is refused when saving.
        val works = launch(UpdateWorksActivity::class.java, Intent(app, UpdateWorksActivity::class.java).putExtra("type", 1))
        works.field(R.id.company_position).setText("产品总监")
        works.click(R.id.company_save)
        toastSoon("请填写公司名称")

        // every text field filled but no picture: the education entry is refused
        val school = launch(UpdateEducationalActivity::class.java, Intent(app, UpdateEducationalActivity::class.java).putExtra("type", 1))
        school.field(R.id.school_name).setText("清华大学")
        school.field(R.id.shool_education).performClick(); menu("本科")
        school.pickDate(R.id.school_start_time, 2012, 9, 1)
        school.pickDate(R.id.school_stop_time, 2016, 7, 1)
        school.field(R.id.school_content).setText("软件工程")
        school.click(R.id.school_save)
        toastSoon("请上传相关照片")
        assertFalse(school.isFinishing)

        val home = launch(UpdateHometownActivity::class.java)
        until("hometown loaded") { home.findViewById<TextView>(R.id.address).text.isNotEmpty() }
        // The prefilled address is cleared so the save is refused.
        home.type(R.id.address, "")
        home.click(R.id.hometown_save)
        toastSoon("请填写详细地址")
        // The server still holds the previous address, so nothing was saved.
        assertTrue(info().getJSONObject("hometown").getString("address") == "海淀区中关村")
    }

    @Test
    fun albumScreenShowsTheUsersUploadedPictures() {
        cardEditor(vip = false)
        val body = MultipartBody.Builder().setType(MultipartBody.FORM)
            .addFormDataPart("file", "p.png", RequestBody.create(MediaType.get("image/png"), File(file("p.png")).readBytes())).build()
        // A picture is uploaded directly over HTTP with the user's token before the album opens,
        // so the server has at least one picture to list.
        http.newCall(Request.Builder().url(server.baseUrl() + "upload/mpother?token=" + CLTUserInfo.token).post(body).build()).execute().close()
        val album = launch(UpdateAlbumActivity::class.java)
        val grid = album.findViewById<RecyclerView>(R.id.photo_rec)
        val held = get("album/introduce").getJSONArray("lists").length()
        assertTrue(held > 0)
        // The grid must end up with exactly as many items as the server's album lists.
        until("album") { grid.adapter!!.itemCount == held }
    }
}

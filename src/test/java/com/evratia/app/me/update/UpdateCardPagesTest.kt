/*
 * These Robolectric tests drive the card editor's template, profile, education, supply-and-demand,
 * social-tag and personal-style screens end to end. Each test opens a page from cardEditor and
 * taps its entry point. follow hands back the request and the activity that was started, and a
 * nested search or picker screen is answered into its caller with returnResult. The tests check
 * the reloaded page and the values now held by the server, read through data and info. Conditions
 * that depend on loading or uploading are passed to until, while checks on state that is already
 * settled are asserted directly.
 */
package com.evratia.app.me.update

import android.Manifest
import android.app.Activity
import android.content.ClipData
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.evratia.R
import com.evratia.app.me.updateh5.fragment.BasicinformationFragment
import com.evratia.app.me.updateh5.fragment.EducationandtrainingFragment
import com.evratia.app.me.updateh5.fragment.SupplyanddemandFragment
import com.evratia.app.me.updateh5.fragment.TemplatemanagementFragment
import me.calvitra.lib_base.widget.picture_image.PictureSelectView
import me.calvitra.lib_common_ui.toolbar.ToolBarView
import me.calvitra.lib_image_select.ImageSelectView
import me.calvitra.lib_image_select.adapter.ImageSelectAdapter
import me.calvitra.lib_image_select.bean.ImageSelectBean
import org.json.JSONArray
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

class UpdateCardPagesTest : CardEditorTest() {

    /**
     * Reads the server's template module list as JSON objects, so later checks can compare its
     * order and contents with the on-screen list after an add, a reorder or a delete.
     */
    private fun modules() = (data("modular/getmodular") as JSONArray).objects()

    @Test
    fun templatesAreAddedWithAPictureReorderedAndDeleted() {
        val card = cardEditor(vip = false)
        val page = card.page<TemplatemanagementFragment>()
        val list = page.list(R.id.item_rec)
        // The page starts with two seeded templates. Waiting for both titles ensures the list has
        // loaded before a new one is appended and the expected order is checked.
        until("templates") { list.titles(R.id.item_text) == listOf("我们的团队", "欢迎来访交流") }
        assertEquals(View.VISIBLE, page.findViewById<View>(R.id.template_top).visibility)

        page.findViewById<View>(R.id.add_content).performClick()
        // The same sheet is reused through every refused attempt below, because a refused
        // confirmation leaves it open.
        val sheet = ShadowDialog.getLatestDialog()
        // Confirming with no module type chosen is refused first. The type is checked before the
        // content.
        sheet.findViewById<View>(R.id.determine).performClick()
        toastSoon("请选择模块类型!")
        // Choosing the text-only type but leaving the content empty triggers the second,
        // content-specific refusal.
        sheet.findViewById<View>(R.id.module_title_title).performClick(); menu("纯文字")
        sheet.findViewById<View>(R.id.determine).performClick()
        toastSoon("请填写内容!")

        sheet.findViewById<View>(R.id.module_title_title).performClick(); menu("图文")
        (sheet.findViewById<ImageSelectView>(R.id.ablum_add_model_rec).adapter as ImageSelectAdapter)
            .onSelect(mutableListOf(ImageSelectBean(file("module.png"))))
        sheet.findViewById<EditText>(R.id.texe_num).setText("新品发布")
        // The counter shows characters typed out of 500. The four characters of "新品发布" give
        // "4/500".
        assertEquals("4/500", sheet.findViewById<TextView>(R.id.textnum).text.toString())
        sheet.findViewById<View>(R.id.determine).performClick()
        // A new template is appended after the existing ones, not inserted at the top.
        until("added") { list.titles(R.id.item_text) == listOf("我们的团队", "欢迎来访交流", "新品发布") }
        // The sheet closes only after a successful add.
        assertTrue(!sheet.isShowing)
        val added = modules().last()
        assertEquals(1, added.getInt("types"))
        // The stored pic must be non-empty and differ from the seeded path, which proves the new
        // upload was saved. The value is also the failure message, so a failing run shows it.
        assertTrue(added.getString("pic"), added.getString("pic").isNotEmpty() && added.getString("pic") != "seed/module1.png")

        list.tap("我们的团队", R.id.info_down)
        // Moving the first row down swaps it with the second on screen at once, so this is
        // asserted without waiting. The server's order is then waited for separately.
        assertEquals(listOf("欢迎来访交流", "我们的团队", "新品发布"), list.titles(R.id.item_text))
        until("server order") { modules().map { it.getString("contents") } == listOf("欢迎来访交流", "我们的团队", "新品发布") }

        list.tap("欢迎来访交流", R.id.item_delete)
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()
        until("deleted") { modules().map { it.getString("contents") } == listOf("我们的团队", "新品发布") }
        // The on-screen list is checked only after the server reports the deletion, so both agree
        // on the remaining two.
        assertEquals(listOf("我们的团队", "新品发布"), list.titles(R.id.item_text))
    }

    @Test
    fun positionSearchFillsTheProfileFormAndIsSaved() {
        val card = cardEditor(vip = false)
        val basic = card.page<BasicinformationFragment>()
        basic.findViewById<View>(R.id.update_mp).performClick()
        // The request half of the pair is not needed, because this form is saved directly instead
        // of returning a result to the card.
        val (_, form) = follow(UpdateMpActivity::class.java)
        // The form is prefilled from the server, so the seeded position must appear before it is
        // replaced.
        until("form filled") { form.field(R.id.company_position).text.toString() == "产品经理" }
        form.field(R.id.company_position).performClick()
        val (request, search) = follow(MpSearchCategoryActivity::class.java)
        // The search runs on the text set into the toolbar. "经理" matches exactly two positions.
        search.findViewById<ToolBarView>(R.id.education_select_toolbar).setContent("经理")
        val results = search.list(R.id.education_school)
        until("positions") { results.titles(R.id.category_title) == listOf("产品经理", "销售经理") }
        results.tap("销售经理", R.id.category_select_parent)
        returnResult(form, request, search)
        // The search screen answers with result code 3, and the form then shows the picked
        // position.
        assertEquals(3, shadowOf(search).resultCode)
        assertEquals("销售经理", form.field(R.id.company_position).text.toString())

        form.click(R.id.mp_button)
        until("saved") { form.isFinishing }
        // After the form closes, the card's basic page reloads and shows the new position,
        // matching what the server stored.
        until("card reloaded") { basic.text(R.id.update_company_position) == "销售经理" }
        assertEquals("销售经理", info().getJSONObject("company").getString("position"))
    }

    @Test
    fun schoolSearchFillsTheEducationForm() {
        val card = cardEditor(vip = true)
        card.page<EducationandtrainingFragment>().findViewById<View>(R.id.educational_experience).performClick()
        val (_, form) = follow(UpdateEducationalActivity::class.java)
        form.field(R.id.school_name).performClick()
        val (request, search) = follow(EducationalSearchBarActivity::class.java)
        search.findViewById<ToolBarView>(R.id.education_select_toolbar).setContent("大学")
        val results = search.list(R.id.education_school)
        // Five schools match "大学". Only the count is waited for before one is picked by name.
        until("schools") { results.titles(R.id.school_title).size == 5 }
        results.tap("复旦大学", R.id.education_select_parent)
        returnResult(form, request, search)
        // The school search also answers with result code 3.
        assertEquals(3, shadowOf(search).resultCode)
        assertEquals("复旦大学", form.field(R.id.school_name).text.toString())
    }

    @Test
    fun provideAndNeedAreEditedWithLabelsFromTheSupplyTab() {
        val card = cardEditor(vip = true)
        val page = card.page<SupplyanddemandFragment>()
        // These are the seeded provide and need texts. Waiting for them ensures the page has
        // loaded before the editors are opened.
        until("demand") { page.text(R.id.I_can_provide) == "产品咨询, 需求梳理" && page.text(R.id.I_have_a_need) == "寻找优秀的UI设计师" }

        page.findViewById<View>(R.id.i_can_provide).performClick()
        val (provide, form) = follow(UpdateProvideActivity::class.java)
        // The provide editor opens with the two labels already held, before any search.
        assertEquals(listOf("产品咨询", "技术开发"), form.list(R.id.provide_item_lable).titles(R.id.item_text_provide))
        form.type(R.id.provide_search, "市场")
        // Typing into the search field lists matching labels. Only "市场推广" matches "市场".
        until("labels found") { form.list(R.id.edit_list_rec).titles(R.id.category_title) == listOf("市场推广") }
        form.list(R.id.edit_list_rec).tap("市场推广", R.id.category_select_parent)
        form.type(R.id.provide_content, "产品咨询与市场推广")
        form.click(R.id.provide_save)
        returnResult(card, provide, form)
        // The provide editor answers with result code 16, and the need editor below answers with
        // 18.
        assertEquals(16, shadowOf(form).resultCode)
        until("provide reloaded") { page.text(R.id.I_can_provide) == "产品咨询与市场推广" }
        // The page's label list gains the picked label after the two it already had.
        assertEquals(listOf("产品咨询", "技术开发", "市场推广"), page.list(R.id.me_mp_provide_rec).titles(R.id.me_mp_demends))

        // the need editor: its label is dropped by a tap and another one added
        page.findViewById<View>(R.id.i_have_a_need).performClick()
        val (need, editor) = follow(UpdateNeedActivity::class.java)
        editor.list(R.id.need_item_lable).tap("设计", R.id.item_text_provide)
        editor.type(R.id.need_search, "法律")
        until("need labels found") { editor.list(R.id.need_list_rec).titles(R.id.category_title) == listOf("法律服务") }
        editor.list(R.id.need_list_rec).tap("法律服务", R.id.category_select_parent)
        editor.type(R.id.need_content, "寻找法律顾问")
        editor.click(R.id.need_save)
        returnResult(card, need, editor)
        assertEquals(18, shadowOf(editor).resultCode)
        until("need reloaded") { page.text(R.id.I_have_a_need) == "寻找法律顾问" }
        // Only the newly added label remains, so the tapped "设计" was the need's only existing
        // label.
        assertEquals(listOf("法律服务"), page.list(R.id.me_mp_need_ec).titles(R.id.me_mp_demends))
        val demand = (data("demand/index") as JSONArray).objects()
        // Each demand row stores its labels as one comma-joined id string, the provide row first
        // and then the need row.
        assertEquals(listOf("1,3,4", "6"), demand.map { it.getString("label_ids") })
    }

    @Test
    fun socialTagsPickedAreShownInTheSocialFormAndSaved() {
        val card = cardEditor(vip = true)
        val basic = card.page<BasicinformationFragment>()
        basic.findViewById<View>(R.id.social_information).performClick()
        val (_, form) = follow(UpdateSocialActivity::class.java)
        until("accounts loaded") { form.field(R.id.we_chat_number).text.toString() == "linxiao_pm" }
        form.click(R.id.social_lable)
        val (request, tags) = follow(UpdateSocialTagsActivity::class.java)
        val all = tags.list(R.id.lable_item_rec2)
        // All five tags must be listed before any is picked by name.
        until("tags") { all.titles(R.id.update_mp_lables).size == 5 }
        all.tap("创业者", R.id.update_mp_lables)
        all.tap("程序员", R.id.update_mp_lables)
        all.tap("投资人", R.id.update_mp_lables)
        // Tapping a tag in the selected list removes it, so three picks minus one leave two, in
        // the order they were picked.
        tags.list(R.id.lable_item_rec1).tap("程序员", R.id.update_mp_lables)
        assertEquals(listOf("创业者", "投资人"), tags.list(R.id.lable_item_rec1).titles(R.id.update_mp_lables))
        // The tags screen is finished by hand here, and its result is RESULT_OK, as checked below.
        tags.finish()
        returnResult(form, request, tags)
        assertEquals(Activity.RESULT_OK, shadowOf(tags).resultCode)
        // Picked tags are joined with a bare comma, and the server stores this same string as
        // label.
        assertEquals("创业者,投资人", form.findViewById<TextView>(R.id.social_lable).text.toString())

        form.click(R.id.social_save)
        until("saved") { form.isFinishing }
        val social = info().getJSONObject("social")
        assertEquals("创业者,投资人", social.getString("label"))
        // The server also keeps one socials_label entry for each picked tag.
        assertEquals(2, social.getJSONArray("socials_label").length())
        until("card reloaded") { basic.list(R.id.mp_lable_social).titles(R.id.me_mp_lables) == listOf("创业者", "投资人") }
    }

    @Test
    fun personalStylePictureIsUploadedAndSaved() {
        val card = cardEditor(vip = true)
        val basic = card.page<BasicinformationFragment>()
        basic.findViewById<View>(R.id.personal_pstyle).performClick()
        val (_, form) = follow(PersonalpstyleActivity::class.java)
        val photos = form.findViewById<PictureSelectView>(R.id.style_photo)
        // The form is prefilled with the saved visibility before any picture is added.
        until("prefilled") { form.findViewById<TextView>(R.id.keep_personal_style).text.toString() == "公开" }
        // two pictures picked at once: the screen uploads one, so the picker keeps only the first
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA)
        // The last row of the photo grid holds the select button.
        photos.rows().last().findViewById<View>(me.calvitra.lib_base.R.id.image_select_btn).performClick()
        menu("相册")
        // Choosing the album starts an activity for result. Its intent is captured so the result
        // can be answered by hand.
        val pick = shadowOf(form).nextStartedActivityForResult.intent
        val two = ClipData.newRawUri("", Uri.fromFile(File(file("style.png")))).apply { addItem(ClipData.Item(Uri.fromFile(File(file("style2.png"))))) }
        shadowOf(form).receiveResult(pick, Activity.RESULT_OK, Intent().apply { clipData = two })
        // A picture's tag stays null until its upload completes, and it then holds the stored path
        // compared below.
        until("picture uploaded") { photos.datas!!.firstOrNull()?.tag != null }
        assertEquals(1, photos.datas!!.size)
        form.click(R.id.personal_style_save)
        until("saved") { form.isFinishing }
        val image = info().getJSONObject("image")
        assertEquals(photos.datas!![0].tag, image.getJSONArray("value").getString(0))
        assertEquals(1, image.getJSONArray("value").length())
        // The card's image list reloads with exactly the one saved picture.
        until("card reloaded") { basic.list(R.id.update_personal_image_rec).adapter!!.itemCount == 1 }
    }
}

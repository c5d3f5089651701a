/*
 * These tests add and edit records through separate editor activities and then check the reloaded
 * card lists and the server rows. Each test opens an editor from a card page, fills it with field,
 * pickDate, menu or attach, saves, and hands the result back with returnResult. Picture paths are
 * checked by comparing the tags on the adapter returned by attach with the stored picture arrays.
 * region picks a region one level at a time, waiting for each level before it taps.
 */
package com.evratia.app.me.update

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.evratia.R
import com.evratia.app.me.update.adapter.PersonalInfoPicSelectAdapter
import com.evratia.app.me.updateh5.fragment.AssetinformationFragment
import com.evratia.app.me.updateh5.fragment.EducationandtrainingFragment
import com.evratia.app.me.updateh5.fragment.HonorachievementFragment
import me.calvitra.lib_image_select.bean.ImageSelectBean
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/** The card editor's record lists (training, certification, honour, achievement, real estate, car) and their editors. */
class UpdateRecordsTest : CardEditorTest() {

    /** Taps an item of the region sheet's current level, once the server has sent that level. */
    private fun region(item: String) {
        // The matching row is captured inside the wait, so the row that is clicked is the one
        // found by the last successful check.
        var row: View? = null
        until("region $item") {
            // The latest dialog's list is looked up again on every check, so each level's items
            // are read from the current sheet rather than a stale one.
            val list = ShadowDialog.getLatestDialog().window!!.decorView.findViewById<RecyclerView>(R.id.ui_more_select_list)
            row = list.rows().firstOrNull { it.find(item) != null }
            row != null
        }
        // The row is non-null here, because it is assigned inside the wait's condition and that
        // condition is true only once a row is found.
        row!!.performClick()
    }

    @Test
    fun trainingAndCertificationAreAddedToTheirLists() {
        val card = cardEditor()
        val page = card.page<EducationandtrainingFragment>()
        val training = page.list(R.id.update_training_experience)
        val certs = page.list(R.id.update_professional_certification)
        // An empty list shows a single placeholder row in text_content instead of record rows.
        until("empty lists") { training.titles(R.id.text_content) == listOf("暂无培训经历,请添加") && certs.titles(R.id.text_content) == listOf("暂无职业认证,请添加") }

        page.findViewById<View>(R.id.training_experience).performClick()
        val (trainRequest, train) = follow(TrainingExperienceActivity::class.java)
        train.field(R.id.institution_name).setText("新东方培训")
        train.pickDate(R.id.institution_start_time, 2018, 3, 1)
        train.pickDate(R.id.institution_stop_time, 2018, 6, 30)
        train.field(R.id.experience_content).setText("英语口语")
        val trainPics = train.attach(R.id.experience_institution_certificate)
        train.click(R.id.institution_save)
        returnResult(card, trainRequest, train)
        until("training list reloaded") { training.titles(R.id.ed_title) == listOf("新东方培训") }
        // Training rows show the start date zero-padded with dots and followed by a hyphen. The
        // certification row below shows one date with no hyphen.
        assertEquals("2018.03.01-", training.rows()[0].text(R.id.start_ed_data))
        // Exactly one training row must be stored, so the save added a record rather than
        // duplicating one.
        val trained = rowsOf("user/background_train").single()
        assertEquals("英语口语", trained.getString("content"))
        // The uploaded certificate's tag is stored as the first certificate_pic path.
        assertEquals(trainPics.data[0].tag, trained.getJSONArray("certificate_pic").getString(0))

        page.findViewById<View>(R.id.professional_certification).performClick()
        val (certRequest, cert) = follow(UpdateProfessionalActivity::class.java)
        cert.field(R.id.attest_name).setText("PMP项目管理")
        cert.pickDate(R.id.attest_time, 2020, 6, 1)
        val certPics = cert.attach(R.id.attest_rec)
        cert.click(R.id.attest_save)
        returnResult(card, certRequest, cert)
        until("certification list reloaded") { certs.titles(R.id.ed_title) == listOf("PMP项目管理") }
        assertEquals("2020.06.01", certs.rows()[0].text(R.id.start_ed_data))
        val held = rowsOf("user/auth_occupation").single()
        // The test never sets visibility, yet the stored row has is_public 1.
        assertEquals(1, held.getInt("is_public"))
        assertEquals(certPics.data[0].tag, held.getJSONArray("certificate_pic").getString(0))
    }

    @Test
    fun honourIsRenamedFromItsRowKeepingItsPicture() {
        val card = cardEditor()
        val page = card.page<HonorachievementFragment>()
        val list = page.list(R.id.update_honor)
        until("honour list") { list.titles(R.id.ed_title) == listOf("年度优秀员工") }
        // Tapping a row opens the editor for that existing record rather than a blank one.
        list.rows()[0].findViewById<View>(R.id.about_select_parent).performClick()
        val (request, form) = follow(UpdatePersonalActivity::class.java)
        form.field(R.id.honor_name).setText("年度最佳产品经理")
        form.click(R.id.honor_save)
        returnResult(card, request, form)
        until("honour list reloaded") { list.titles(R.id.ed_title) == listOf("年度最佳产品经理") }
        val honour = rowsOf("user/auth_glory").single()
        // Renaming leaves the record's start_time untouched.
        assertEquals(1609430400L, honour.getLong("start_time"))
        // No new picture was attached, so the seeded picture path is kept.
        assertEquals("seed/glory1.png", honour.getJSONArray("certificate_pic").getString(0))
    }

    @Test
    fun achievementNeedsAWebLinkAndIsThenAdded() {
        val card = cardEditor()
        val page = card.page<HonorachievementFragment>()
        val list = page.list(R.id.update_major_achievements)
        until("empty achievements") { list.titles(R.id.text_content) == listOf("暂无主要成就,请添加") }
        page.findViewById<View>(R.id.major_achievements).performClick()
        val (request, form) = follow(UpdateMajorActivity::class.java)
        form.field(R.id.major_name).setText("企业名片改版")
        form.field(R.id.major_content).setText("日活提升三成")
        form.field(R.id.major_link).setText("portfolio.example/card")
        val pics = form.attach(R.id.major_photo)
        form.click(R.id.major_save)
        // A link without a scheme is refused with this toast, and the form stays open.
        toastSoon("请输入正确的链接!")
        assertFalse(form.isFinishing)

        form.field(R.id.major_link).setText("https://portfolio.example/card")
        form.click(R.id.major_save)
        returnResult(card, request, form)
        until("achievement list reloaded") { list.titles(R.id.ed_title) == listOf("企业名片改版") }
        val held = rowsOf("user/auth_achievement").single()
        assertEquals("https://portfolio.example/card", held.getString("link"))
        assertEquals("日活提升三成", held.getString("descs"))
        assertEquals(pics.data[0].tag, held.getJSONArray("pic").getString(0))
    }

    @Test
    fun realEstateIsAddedWithARegionPickedLevelByLevel() {
        val card = cardEditor()
        val page = card.page<AssetinformationFragment>()
        val list = page.list(R.id.real_estate_rec)
        until("empty real estate") { list.titles(R.id.text_content) == listOf("暂无房产信息,请添加") }
        page.findViewById<View>(R.id.real_estate).performClick()
        val (request, form) = follow(UpdateRealActivity::class.java)
        form.click(R.id.real_estate_address)
        // Each region level arrives from the server separately, so region waits for province, city
        // and district in turn.
        region("广东省"); region("深圳市"); region("南山区")
        // The chosen levels are joined with bare commas in the address field.
        until("region chosen") { form.findViewById<TextView>(R.id.real_estate_address).text.toString() == "广东省,深圳市,南山区" }
        form.field(R.id.real_estate_name).setText("海景花园")
        form.field(R.id.real_estate_num).setText("3栋1201")
        form.field(R.id.real_estate_acreage).setText("89")
        form.click(R.id.real_unit_type); menu("三室二厅")
        form.attach(R.id.real_estate_photo)
        form.click(R.id.real_save)
        returnResult(card, request, form)
        until("real estate list reloaded") { list.titles(R.id.name) == listOf("海景花园") }
        val row = list.rows()[0]
        // The row shows the acreage with an "m²" suffix and only the last region level.
        assertEquals(listOf("89m²", "3栋1201", "三室二厅", "南山区"), listOf(R.id.area, R.id.building_number, R.id.unit_type, R.id.real_area).map { row.text(it) })
        val held = rowsOf("user/assets_house").single()
        // The stored area is 111, not the typed acreage of 89.
        assertEquals(111, held.getInt("area"))
        assertEquals("三室二厅", held.getString("house_type"))
    }

    @Test
    fun carIsEditedFromItsRowThenDeleted() {
        val card = cardEditor()
        val page = card.page<AssetinformationFragment>()
        val list = page.list(R.id.car_production_rec)
        until("car list") { list.titles(R.id.name) == listOf("比亚迪") }
        list.rows()[0].findViewById<View>(R.id.about_select_parent).performClick()
        val (edit, form) = follow(UpdateCarActivity::class.java)
        // The editor is prefilled from the tapped row, including the plate, which this test leaves
        // unchanged.
        assertEquals("粤B·12345", form.field(R.id.number_plate).text.toString())
        form.field(R.id.colour).setText("黑色")
        // saving while the picture is still uploading warns instead of crashing
        val pics = form.list(R.id.car_photo).adapter as PersonalInfoPicSelectAdapter
        pics.onSelect(mutableListOf(ImageSelectBean(file("photo.png"))))
        form.click(R.id.car_save)
        assertEquals("图片上传中或上传失败，请稍后重试", ShadowToast.getTextOfLatestToast())
        // The next save can succeed only once the newest picture's upload has set its tag.
        until("picture uploaded") { pics.data.last().tag != null }
        form.click(R.id.car_save)
        returnResult(card, edit, form)
        until("car list reloaded") { list.titles(R.id.colour) == listOf("黑色") }
        val car = rowsOf("user/assets_vehicle").single()
        assertEquals("粤B·12345", car.getString("plate"))
        // The plate passes through unchanged, and the first picture's tag is stored as the vehicle
        // picture.
        assertEquals(pics.data[0].tag, car.getJSONArray("vehicle_pic").getString(0))

        list.rows()[0].findViewById<View>(R.id.about_select_parent).performClick()
        // The row is opened again for the delete, because the editor from the edit step has
        // already returned its result.
        val (delete, editor) = follow(UpdateCarActivity::class.java)
        editor.click(R.id.car_delete)
        returnResult(card, delete, editor)
        until("car deleted") { list.titles(R.id.text_content) == listOf("暂无车产信息,请添加") }
        // The server's vehicle list is empty after the delete, just as the card shows its
        // placeholder.
        assertEquals(0, get("user/assets_vehicle").getJSONArray("lists").length())
    }
}

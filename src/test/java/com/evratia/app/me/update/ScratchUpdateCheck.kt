package com.evratia.app.me.update

import android.app.Activity
import android.content.Intent
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.evratia.AppTest
import com.evratia.R
import com.evratia.app.me.update.adapter.PersonalInfoPicSelectAdapter
import com.evratia.app.me.update.update_mp.UpdateItemView
import com.evratia.app.me.updateh5.MpUpdateActivity
import com.evratia.main.MainActivity
import com.evratia.main.MainViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.viewpager.widget.ViewPager
import me.calvitra.lib_image_select.bean.ImageSelectBean
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.io.File

class ScratchUpdateCheck : AppTest() {
    @Test fun walk() {
        logIn()
        val main = launch(MainActivity::class.java)
        val vm = ViewModelProvider(main, ViewModelProvider.AndroidViewModelFactory(main.application))[MainViewModel::class.java]
        until("userinfo") { vm.userInfo.value != null }
        println("VIP=" + vm.isVip.value + " nick=" + vm.userInfo.value?.user?.nickname)
        vm.isVip.value = true
        val card = launch(MpUpdateActivity::class.java)
        val pager = card.findViewById<ViewPager>(R.id.ui_layout_update)
        until("tabs") { pager.adapter?.count == 7 }
        until("name shown") { card.findViewById<TextView>(R.id.update_user_name)?.text?.isNotEmpty() == true }
        println("card name=" + card.findViewById<TextView>(R.id.update_user_name).text)

        // basic profile: empty nickname refused, then saved
        val mp = launch(UpdateMpActivity::class.java)
        mp.findViewById<UpdateItemView>(R.id.update_nkname).setContent("")
        mp.findViewById<android.view.View>(R.id.mp_button).performClick()
        toastSoon("请填写昵称")
        mp.findViewById<UpdateItemView>(R.id.update_nkname).setContent("新昵称")
        mp.findViewById<UpdateItemView>(R.id.update_birthday).setContent("1990-3-5")
        mp.findViewById<android.view.View>(R.id.mp_button).performClick()
        until("mp saved") { mp.isFinishing }
        until("reloaded") { vm.userInfo.value?.user?.nickname == "新昵称" }
        println("birthday=" + vm.userInfo.value?.user?.birthday)
        until("card nick") { card.findViewById<TextView>(R.id.update_user_name).text == "新昵称" }

        // education with a picture
        val png = File.createTempFile("pic", ".png").apply { writeBytes(byteArrayOf(0x89.toByte(), 0x50, 0x4e, 0x47)) }
        val ed = launch(UpdateEducationalActivity::class.java, Intent(RuntimeEnvironment.getApplication(), UpdateEducationalActivity::class.java).putExtra("type", 1))
        ed.findViewById<UpdateItemView>(R.id.school_name).setContent("清华大学")
        ed.findViewById<UpdateItemView>(R.id.shool_education).setContent("本科")
        ed.findViewById<UpdateItemView>(R.id.school_start_time).apply { setContent("2010-9-1"); tag = 1283270400L }
        ed.findViewById<UpdateItemView>(R.id.school_stop_time).apply { setContent("2014-7-1"); tag = 1404144000L }
        ed.findViewById<UpdateItemView>(R.id.school_content).setContent("计算机")
        ed.findViewById<android.view.View>(R.id.school_save).performClick()
        toastSoon("请上传相关照片")
        val ad = ed.findViewById<RecyclerView>(R.id.school_education_certificate).adapter as PersonalInfoPicSelectAdapter
        ad.onSelect(mutableListOf(ImageSelectBean(png.path, null)))
        until("uploaded") { ad.data.firstOrNull()?.tag != null }
        ed.findViewById<android.view.View>(R.id.school_save).performClick()
        until("ed saved") { ed.isFinishing }
        assertEquals(Activity.RESULT_OK, shadowOf(ed).resultCode)

        // work add
        val wk = launch(UpdateWorksActivity::class.java)
        wk.findViewById<UpdateItemView>(R.id.company_name).setContent("公司A")
        wk.findViewById<UpdateItemView>(R.id.company_position).setContent("工程师")
        wk.findViewById<UpdateItemView>(R.id.company_start_time).apply { setContent("2015-1-1"); tag = 1420070400L }
        wk.findViewById<UpdateItemView>(R.id.company_stop_time).apply { setContent("2016-1-1"); tag = 1451606400L }
        wk.findViewById<UpdateItemView>(R.id.company_content).setContent("写代码")
        wk.findViewById<android.view.View>(R.id.company_save).performClick()
        until("wk saved") { wk.isFinishing }

        // the tabs reload: rebuild the card and read the lists
        vm.isVip.value = true
        val card2 = launch(MpUpdateActivity::class.java)
        val p2 = card2.findViewById<ViewPager>(R.id.ui_layout_update)
        until("tabs2") { p2.adapter?.count == 7 }
        val edList = card2.findViewById<RecyclerView>(R.id.update_education_background)
        until("edu listed") { edList.adapter?.itemCount == 1 && edList.adapter !is com.evratia.app.me.updateh5.adapter.EmptyAdapter }
        val wkList = card2.findViewById<RecyclerView>(R.id.work_experience)
        until("work listed") { (wkList.adapter as? com.evratia.app.me.updateh5.adapter.MpWorkexperienceAdapter)?.itemCount == 1 }
        val w = (wkList.adapter as com.evratia.app.me.updateh5.adapter.MpWorkexperienceAdapter).mDatas[0]
        println("work row=" + w.name + " " + w.position)

        // edit then delete the work entry
        val wk2 = launch(UpdateWorksActivity::class.java, Intent(RuntimeEnvironment.getApplication(), UpdateWorksActivity::class.java).putExtra("data", w).putExtra("type", 2))
        assertEquals("公司A", wk2.findViewById<UpdateItemView>(R.id.company_name).getContent())
        println("start shown=" + wk2.findViewById<UpdateItemView>(R.id.company_start_time).getContent())
        wk2.findViewById<android.view.View>(R.id.works_delete).performClick()
        until("deleted") { wk2.isFinishing }
        vm.isVip.value = true
        val card3 = launch(MpUpdateActivity::class.java)
        val p3 = card3.findViewById<ViewPager>(R.id.ui_layout_update)
        until("tabs3") { p3.adapter?.count == 7 }
        val wl3 = card3.findViewById<RecyclerView>(R.id.work_experience)
        until("work empty") { wl3.adapter is com.evratia.app.me.updateh5.adapter.EmptyAdapter }
        println("OK all")
    }
}

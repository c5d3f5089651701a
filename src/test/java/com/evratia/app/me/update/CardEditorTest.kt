package com.evratia.app.me.update

import android.app.Activity
import android.app.DatePickerDialog
import android.content.DialogInterface
import android.content.Intent
import android.os.Looper
import android.util.Base64
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import com.evratia.AppTest
import com.evratia.R
import com.evratia.app.me.update.adapter.PersonalInfoPicSelectAdapter
import com.evratia.app.me.updateh5.MpUpdateActivity
import com.evratia.main.MainActivity
import com.evratia.main.MainViewModel
import com.evratia.main.common.CLTUserInfo
import me.calvitra.lib_image_select.bean.ImageSelectBean
import okhttp3.OkHttpClient
import okhttp3.Request
import org.json.JSONArray
import org.json.JSONObject
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.io.File
import java.time.Duration

/** Base of the card editor's tests: the editor as the me tab starts it, its pages, forms, lists, and what the server holds. */
abstract class CardEditorTest : AppTest() {
    val app get() = RuntimeEnvironment.getApplication()
    val http = OkHttpClient()
    lateinit var vm: MainViewModel

    /** The "data" of what the server now holds at path for the logged-in user. */
    fun data(path: String): Any = http.newCall(Request.Builder().url(server.baseUrl() + path + "?token=" + CLTUserInfo.token).build())
        .execute().use { JSONObject(it.body()!!.string()).get("data") }
    fun get(path: String) = data(path) as JSONObject
    fun info() = get("user/baseinfo")
    fun JSONArray.objects() = (0 until length()).map { getJSONObject(it) }
    fun rowsOf(path: String) = get(path).getJSONArray("lists").objects()

    fun frames() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300))
    /** Dialog buttons hand their choice on through the looper. */
    fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** The card editor as the me tab starts it, after MainActivity has the user; vip as the test sets it. */
    fun cardEditor(vip: Boolean = true): MpUpdateActivity {
        logIn("13800000001")
        val main = launch(MainActivity::class.java)
        vm = ViewModelProvider(main).get(MainViewModel::class.java)
        until("user info") { vm.userInfo.value != null && vm.isVip.value != null }
        if (vip) {
            CLTUserInfo.isVip(1, System.currentTimeMillis() / 1000 + 86400)
            vm.isVip.value = true
        }
        MpUpdateActivity.start(main)
        return launch(MpUpdateActivity::class.java, started(MpUpdateActivity::class.java)).also { frames() }
    }

    inline fun <reified T : Fragment> MpUpdateActivity.page(): View {
        var f: T? = null
        until(T::class.java.simpleName) { frames(); f = supportFragmentManager.fragments.filterIsInstance<T>().firstOrNull(); f?.view != null }
        return f!!.requireView()
    }

    fun <T : Activity> follow(cls: Class<T>): Pair<Intent, T> = started(cls).let { it to launch(cls, it) }

    /** Hands a finished editor's result back to the screen that launched it, as the launcher would. */
    fun returnResult(to: Activity, request: Intent, from: Activity) {
        until("${from.javaClass.simpleName} done") { from.isFinishing }
        shadowOf(to).receiveResult(request, shadowOf(from).resultCode, shadowOf(from).resultIntent)
    }

    /** The text field inside a form row (UpdateItemView), where typing and taps land. */
    fun Activity.field(id: Int): EditText = findViewById<View>(id).findViewById(R.id.edit_update_edit)

    /** Taps a date row and picks the date in the picker. */
    fun Activity.pickDate(id: Int, y: Int, m: Int, d: Int) {
        field(id).performClick()
        (ShadowDialog.getLatestDialog() as DatePickerDialog).apply { updateDate(y, m - 1, d); getButton(DialogInterface.BUTTON_POSITIVE).performClick() }
        idle()
    }

    /** Picks a file for the picture grid and waits for its upload. */
    fun Activity.attach(id: Int): PersonalInfoPicSelectAdapter {
        val pics = findViewById<RecyclerView>(id).adapter as PersonalInfoPicSelectAdapter
        pics.onSelect(mutableListOf(ImageSelectBean(file("photo.png"))))
        until("picture uploaded") { pics.data.last().tag != null }
        return pics
    }

    fun View.find(text: String): TextView? = when (this) {
        is TextView -> takeIf { it.text.toString() == text }
        is ViewGroup -> (0 until childCount).asSequence().mapNotNull { getChildAt(it).find(text) }.firstOrNull()
        else -> null
    }

    /** Taps an item of the bottom menu that is showing. */
    fun menu(item: String) = ShadowDialog.getLatestDialog().window!!.decorView.find(item)!!.performClick()

    fun RecyclerView.rows(): List<View> {
        measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        layout(0, 0, 1080, 1920)
        return (0 until adapter!!.itemCount).mapNotNull { findViewHolderForAdapterPosition(it)?.itemView }
    }

    fun View.list(id: Int) = findViewById<RecyclerView>(id)
    fun Activity.list(id: Int) = findViewById<RecyclerView>(id)
    fun View.text(id: Int) = findViewById<TextView>(id).text.toString()
    fun RecyclerView.titles(id: Int) = rows().mapNotNull { it.findViewById<TextView>(id)?.text?.toString() }
    /** Taps the row showing text, on the view with the given id inside it. */
    fun RecyclerView.tap(text: String, id: Int) = rows().first { it.find(text) != null }.findViewById<View>(id).performClick()

    /** A picked file of the given name (a 1x1 PNG's bytes) in the app's cache. */
    fun file(name: String) = File(app.cacheDir, name).apply {
        writeBytes(Base64.decode("iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8BQDwAEhQGAhKmMIQAAAABJRU5ErkJggg==", Base64.DEFAULT))
    }.path
}

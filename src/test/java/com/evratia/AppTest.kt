package com.evratia

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.core.content.FileProvider
import okhttp3.MediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import java.net.URL
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.fail
import org.junit.BeforeClass
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast
import stubserver.StubServer

/**
 * Base of the app's tests: one stand-in server per Robolectric sandbox, started before any app class reads the
 * setting `app.server` and restarted with its seed state for each test class; helpers to wait for the server's
 * answers on the main looper and to follow started screens.
 */
@RunWith(RobolectricTestRunner::class)
abstract class AppTest {
    companion object {
        lateinit var server: StubServer

        /** Each test class gets the seeded state afresh, on the port the app was pointed at first. */
        @JvmStatic
        @BeforeClass
        fun startServer() {
            if (this::server.isInitialized) {
                val port = URL(server.baseUrl()).port
                server.stop()
                for (i in 1..50) {
                    try { server = StubServer.start(port); break } catch (e: IllegalStateException) { Thread.sleep(200) }
                }
                check(URL(server.baseUrl()).port == port) { "stand-in server did not restart on port $port" }
            } else {
                server = StubServer.start(0)
                System.setProperty("app.server", server.baseUrl())
            }
        }
    }

    /** FileProvider keeps the roots it read per authority for the whole sandbox, but each test has its own directories. */
    @After
    fun forgetFileProviderRoots() {
        (FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }.get(null) as MutableMap<*, *>).clear()
    }

    /** Runs the main looper until cond holds (the app's requests answer on background threads). */
    fun until(what: String = "condition", cond: () -> Boolean) {
        val end = System.currentTimeMillis() + 10000
        while (System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper()
            if (cond()) return
            Thread.sleep(20)
        }
        fail("timed out waiting for $what (last toast: ${ShadowToast.getTextOfLatestToast()})")
    }

    fun toastSoon(text: String) = until("toast $text") { ShadowToast.getTextOfLatestToast() == text }

    /** The next activity the app asked to start, of the given class. */
    fun <T : Activity> started(cls: Class<T>): Intent {
        var next: Intent? = null
        until("start of ${cls.simpleName}") {
            next = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
            next?.component?.className == cls.name
        }
        return next!!
    }

    fun <T : Activity> launch(cls: Class<T>, intent: Intent? = null): T =
        Robolectric.buildActivity(cls, intent ?: Intent(RuntimeEnvironment.getApplication(), cls)).setup().get()

    fun Activity.click(id: Int) = findViewById<View>(id).performClick()
    fun Activity.type(id: Int, text: String) = findViewById<TextView>(id).setText(text)

    private val http = OkHttpClient()

    private fun post(path: String, json: JSONObject): JSONObject {
        val body = RequestBody.create(MediaType.get("application/json; charset=utf-8"), json.toString())
        http.newCall(Request.Builder().url(server.baseUrl() + path).post(body).build()).execute().use { return JSONObject(it.body()!!.string()) }
    }

    /** Passes the slider captcha for phone, as the app's dialog does; the server then issues an SMS code. */
    fun smsCode(phone: String): String {
        http.newCall(Request.Builder().url(server.baseUrl() + "pub/imgcode/imgkey/0.053918").build()).execute().close()
        val r = post("pub/sendsms", JSONObject().put("phone", phone).put("imgkey", "0.053918").put("tncode_r", server.captchaSlider("0.053918") / 1.260869565217391))
        check(r.getInt("code") == 0) { r.toString() }
        return server.lastSmsCode(phone)
    }

    /** A token for phone (a new phone registers), stored as the app's logged-in user, with the addresses of pub/get. */
    fun logIn(phone: String = "13800000001"): String {
        val token = post("pub/login", JSONObject().put("phone", phone).put("code", smsCode(phone))).getString("data")
        com.evratia.main.common.CLTUserInfo.token = token
        com.evratia.main.common.CLTBaseUrlConfig.mingPianUrl = server.baseUrl()
        com.evratia.main.common.CLTBaseUrlConfig.fileUrl = server.baseUrl()
        return token
    }
}

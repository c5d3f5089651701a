/*
 * Exercises the app's network layer. CLTRetrofitManager requests reach the server at
 * server.baseUrl(), and CLTHttpObserver sends each result code to onSuccess or onError. A
 * password-reset call carries its secrets in a form body, and the user and url settings live in
 * SharedPreferences, where clear() keeps some of them. Seen records whichever callback an answer
 * reaches, and answered waits until one of them has fired.
 */
package com.evratia.main.net

import androidx.fragment.app.FragmentActivity
import com.evratia.AppTest
import com.evratia.main.common.CLTBaseUrlConfig
import com.evratia.main.common.CLTUserInfo
import com.evratia.main.net.bean.BaseUrl
import com.evratia.main.net.bean.userinfo.UserInfo
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import okhttp3.OkHttpClient
import okhttp3.Request
import okio.Buffer
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import retrofit2.Retrofit
import retrofit2.adapter.rxjava3.RxJava3CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

class NetLayerTest : AppTest() {
    /** Records which callback the answer reached. */
    private class Seen<D> : CLTHttpObserver<D>() {
        /**
         * All fields keep their defaults until a callback runs, so success false with a null error
         * means no answer yet.
         */
        var success = false; var warning: String? = null; var data: D? = null; var error: String? = null
        override fun onSuccess(warning: String?, t: D?) { success = true; this.warning = warning; data = t }
        override fun onError(errMessage: String?) { error = errMessage }
    }

    /**
     * Returns the same Seen after waiting, so a test can subscribe, wait and read in one
     * expression.
     */
    private fun <D> Seen<D>.answered() = apply { until("answer") { success || error != null } }

    @Test
    fun requestsThroughTheManagerReachTheStandInServer() {
        assertEquals(server.baseUrl(), CLTBaseUrlConfig.baseUrl)
        // Any host passed to host maps to the server's base url.
        assertEquals(server.baseUrl(), CLTBaseUrlConfig.host("https://im.app.example/"))
        val activity = launch(FragmentActivity::class.java)
        val urls = Seen<BaseUrl>().also { CLTRetrofitManager.getBaseUrl(activity).subscribe(it) }.answered()
        // A successful answer carries an empty warning, not null.
        assertEquals("", urls.warning)
        assertEquals(server.baseUrl(), urls.data!!.mp)
        logIn("13800000002")
        val me = Seen<UserInfo>().also { CLTRetrofitManager.getMyUserInfo(activity).subscribe(it) }.answered()
        assertEquals("13800000002", me.data!!.user!!.phone)
    }

    /** The stand-in answers 0, -1 and -2 (LoginTest) only: it never sends code 2 or -15. */
    @Test
    fun aRefusedRequestReportsTheServersMessageAndNoSuccess() {
        val activity = launch(FragmentActivity::class.java)
        // Asking for a reset code without getting the verification image first is refused with the
        // server's message.
        val refused = Seen<Any>().also { CLTRetrofitManager.sendResetSMSCode(activity, "13800000001", "no-image", 1.0).subscribe(it) }.answered()
        assertEquals("请先获取验证图片", refused.error)
        assertFalse(refused.success)
        // any other code ends in onError too, so the caller learns that the request ended
        val other = Seen<Any?>().apply { onNext(CLTResult(1, "未知结果", null)) }
        assertEquals("未知结果", other.error)
    }

    @Test
    fun aPasswordResetSendsTheCodeAndPasswordInTheBodyNotTheAddress() {
        var sent: Request? = null
        // A private Retrofit instance whose interceptor records the outgoing request, so the
        // request itself can be inspected.
        val api = Retrofit.Builder().baseUrl(server.baseUrl())
            .client(OkHttpClient.Builder().addInterceptor { sent = it.request(); it.proceed(it.request()) }.build())
            .addConverterFactory(GsonConverterFactory.create()).addCallAdapterFactory(RxJava3CallAdapterFactory.create()).build()
            .create(CLTService::class.java)
        // blockingFirst blocks the test thread until the first result arrives.
        api.sendResetPassData("${server.baseUrl()}pub/setpwd", "13800000001", "123456", "hashed-password").blockingFirst()
        assertFalse(sent!!.url().toString().contains("123456") || sent!!.url().toString().contains("hashed-password"))
        // The form body keeps the declared order phone, code, password, url-encoded.
        assertEquals("phone=13800000001&code=123456&password=hashed-password", Buffer().also { sent!!.body()!!.writeTo(it) }.readUtf8())
    }

    @Test
    fun theUserAndTheAddressesAreKeptInPreferencesAndLogoutKeepsOnlyTheInstallState() {
        // Fresh preferences report a first install.
        assertTrue(CLTUserInfo.isFirstInstall)
        CLTUserInfo.isFirstInstall = false
        CLTUserInfo.token = "t-1"
        CLTUserInfo.setLoginPhone("13800000001")
        CLTUserInfo.isVip(1, System.currentTimeMillis() / 1000 + 3600)
        CLTBaseUrlConfig.mingPianUrl = "http://mp.test/"
        val app = RuntimeEnvironment.getApplication()
        // User data lives in the clt_user_info preferences and url settings in clt_base_url.
        assertEquals("t-1", app.getSharedPreferences("clt_user_info", 0).getString("token", null))
        assertEquals("http://mp.test/", app.getSharedPreferences("clt_base_url", 0).getString("mingPianUrl", null))
        assertTrue(CLTUserInfo.isVip())
        // clear() drops the token and VIP state but keeps the first-install flag, the login phone
        // and the saved urls.
        CLTUserInfo.clear()
        assertNull(CLTUserInfo.token)
        assertFalse(CLTUserInfo.isVip())
        assertFalse(CLTUserInfo.isFirstInstall)
        assertEquals("13800000001", CLTUserInfo.getLoginPhone())
        assertEquals("http://mp.test/", CLTBaseUrlConfig.mingPianUrl)
    }
}

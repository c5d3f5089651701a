/*
 * Runs a withdrawal screen where the user enters an Alipay account, an account name and an amount,
 * then confirms with a payment password. The send button validates the form and opens a
 * numeric-code bottom sheet through the result launcher. The password that comes back is merged
 * with the form values into a key-sorted, MD5-signed request sent through CLTRetrofitManager. The
 * balance label and the post-success refresh both go through a MainViewModel borrowed from the
 * running MainActivity, and a wait dialog is shown while the request is in flight.
 */
package com.evratia.app.me.red_envelope

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.evratia.R
import com.evratia.app.me.setting.UpdatepwdActivity
import com.evratia.main.MainActivity
import com.evratia.main.MainViewModel
import com.evratia.main.common.CLTUserInfo
import com.evratia.main.net.CLTHttpObserver
import com.evratia.main.net.CLTRetrofitManager
import com.evratia.main.net.bean.userinfo.MoneyInfo
import com.evratia.main.widget.WaitDialogUtils
import com.google.android.material.button.MaterialButton
import com.lkp.numbercodeview.bottomsheet.BottomSheetNumberCodeViewActivity
import me.calvitra.lib_base.common.BaseActivity
import me.calvitra.lib_core.data.hashcode.HashManager
import me.calvitra.lib_core.ui.dialog.Dialog
import me.calvitra.lib_core_ktx.assertNoToast2
import me.calvitra.lib_core_ktx.getDouble
import me.calvitra.lib_core_ktx.toast2
import java.util.Random
import java.util.TreeMap

/**
 * 支付宝提现
 */
class ZfbWithdrawActivity : BaseActivity() {

    // 支付密码
    private val startActivity: ActivityResultLauncher<Intent> = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
        if (result.resultCode != Activity.RESULT_OK) return@registerForActivityResult

        // A cancelled or empty result sends nothing, so closing the bottom sheet leaves the form
        // untouched.
        if (result.data == null) return@registerForActivityResult
        val data: Intent? = result.data
        // A missing extra becomes an empty string, so the request is still built and signed with
        // an empty password.
        val dataNumber = data?.getStringExtra("KeyDataNumber") ?: ""

        sendRedTixianData(dataNumber)
    }

    companion object {
        /**
         * Only launches the screen; it passes no extras, so all input comes from the fields and
         * CLTUserInfo.
         */
        fun start(context: Context) {
            context.startActivity(Intent(context, ZfbWithdrawActivity::class.java))
        }
    }

    /**
     * Stays null if MainActivity.instance is absent; every use goes through ?., so the balance
     * label and the refresh are then skipped without an error.
     */
    private var mainViewModel: MainViewModel? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Scopes the ViewModel to MainActivity rather than this screen, so money info and the
        // update flag are shared with it.
        MainActivity.instance?.let { mainViewModel = ViewModelProvider(it, ViewModelProvider.AndroidViewModelFactory(application)).get(MainViewModel::class.java) }

        setContentView(R.layout.activity_redenvelope_zfb)
        initView()
        initData()
    }

    private var wait: WaitDialogUtils? = null
    private fun initView() {
        findViewById<EditText>(me.calvitra.app.R.id.red_envelopes_account).setText(CLTUserInfo.phone)
        findViewById<EditText>(me.calvitra.app.R.id.red_envelopes_name).setText(CLTUserInfo.realName)

        mainViewModel?.moneyInfo?.observe(this, object : Observer<MoneyInfo> {
            override fun onChanged(moneyInfo: MoneyInfo) {
                findViewById<TextView>(me.calvitra.app.R.id.red_envelopes_balance).apply {
                    text = "(可用红包：${moneyInfo.red_env})"
                }
            }
        })

        findViewById<MaterialButton>(me.calvitra.app.R.id.red_envelopes_send).setOnClickListener(object :
            View.OnClickListener {
            override fun onClick(v: View) {
                // The form is checked here before the password prompt and again in
                // sendRedTixianData, because the fields can change while the sheet is open.
                if (!checkData()) return

                // 输入支付密码
                BottomSheetNumberCodeViewActivity.show(this@ZfbWithdrawActivity, startActivity, true)
            }
        })
    }

    private fun sendRedTixianData(sPasswords: String) {
        if (!checkData()) return

        val userPhone = findViewById<EditText>(me.calvitra.app.R.id.red_envelopes_account).text.trim().toString()  // 支付宝账号
        // Reads the amount from the withdrawal field, not the account.
        val userAlipayPhone = findViewById<EditText>(me.calvitra.app.R.id.red_envelopes_withdrawal).text?.trim()?.toString() ?: "" // 需要提现的金额
        // Unix time in seconds; it is both signed and sent.
        val time = "${System.currentTimeMillis() / 1000}"  // 时间戳
        val randsStr = "${Random().nextDouble()}"  // 随机数
        val password = sPasswords // 支付密码
        // Key order fixes the signature string as amount, paympassword, phone, rands, time.
        val treey: TreeMap<String, String> = TreeMap()  // treemap 根据键进行一个排序
        treey.put("phone", userPhone)
        treey.put("amount", userAlipayPhone)
        treey.put("time", time)
        treey.put("rands", randsStr)
        treey.put("paympassword", password)

        // 实例化字符串构造器
        val stringBuilder = StringBuilder()
        // 按照键的顺序拼接字符串
        for (entry in treey.entries) {
            // For example, amount 1.5, password 1234 and phone 138 give
            // amount=1.5&paympassword=1234&phone=138&rands=…&time=…
            stringBuilder.append("${entry.key}=${entry.value}") // 参数名=参数值
            stringBuilder.append("&")
        }
        // 字符串遍历如果最后一位为&符号 那么&符号要被去掉
        if (stringBuilder.endsWith("&")) {
            // Drops only the single trailing separator left by the loop.
            stringBuilder.deleteCharAt(stringBuilder.length - 1)
        }

        // 计算字符串的MD5签名
        val accessToken = HashManager.getInstance().getMD5(stringBuilder.toString())

        wait = WaitDialogUtils(this@ZfbWithdrawActivity)
        wait?.show()
        // The password itself is not passed here; it reaches the request only through the
        // signature.
        CLTRetrofitManager.sendRedTixianData(this, userPhone, userAlipayPhone, time, randsStr, accessToken)
                .subscribe(object : CLTHttpObserver<Any>() {
                    override fun onSuccess(warning: String?, t: Any?) {

                        wait?.dismiss()

                        // 刷新红包信息
                        mainViewModel?.updateMoneyInfo?.apply { value = true }

                        // The ViewModel flag above is set before the records screen opens, and
                        // this screen then closes.
                        RedEncashmentActivity.start(this@ZfbWithdrawActivity)
                        finish()
                    }

                    override fun onError(errMessage: String?) {
                        wait?.dismiss()
                        // The exact message 签名错误 is treated as a wrong payment password and offers
                        // to change it; any other error is just shown as a toast.
                        if (errMessage == "签名错误") {
                            Dialog.instance().show(this@ZfbWithdrawActivity, "支付安全", "支付密码错误, 是否修改支付密码", "确认", "取消", true, object : Dialog.OnClickListener {
                                override fun onOk(p0: Any?) {
                                    UpdatepwdActivity.startPayPassword(this@ZfbWithdrawActivity)
                                }

                                override fun onCancel(p0: Any?) {

                                }
                            }, null)
                        } else {
                            toast2(errMessage)
                        }
                    }
                })
    }

    private fun initData() {

    }

    /**
     * Returns true only when the account and name are non-blank and the amount lies between 0.4
     * and 200 inclusive. On the first failure it returns whatever assertNoToast2 gives for that
     * message.
     */
    private fun checkData(): Boolean {
        if (TextUtils.isEmpty(findViewById<EditText>(me.calvitra.app.R.id.red_envelopes_account).text.trim())) return assertNoToast2("请输入支付宝账号")
        if (TextUtils.isEmpty(findViewById<EditText>(me.calvitra.app.R.id.red_envelopes_name).text.trim())) return assertNoToast2("请输入支付宝账号名称")
        // Unparseable or empty input counts as 0.00 and so fails here, while 0.4 itself passes.
        if ((findViewById<EditText>(me.calvitra.app.R.id.red_envelopes_withdrawal).text.trim().getDouble() ?: 0.00) < 0.4) return assertNoToast2("请输入大于0.4元金额")
        // 200 passes and 200.01 fails.
        if ((findViewById<EditText>(me.calvitra.app.R.id.red_envelopes_withdrawal).text.trim().getDouble() ?: 0.00) > 200) return assertNoToast2("请输入小于200元金额")

        return true
    }
}

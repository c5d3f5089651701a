/*
 * Runs a withdrawal screen where the user picks Alipay (selection 1) or bank card (selection 2),
 * enters an amount, chooses a saved account and confirms with a numeric payment code. The
 * selection lives in WalletViewModel.currentTixianSelect and drives both the labels and which of
 * the two remembered accounts is used. The balance comes from the MainViewModel scoped to
 * MainActivity.instance, and the account list and advertisement are loaded once in onCreate. On
 * submit, checkData validates, a number-code sheet returns the password, and sendTixianData signs
 * the fields and posts them.
 */
package com.evratia.app.me.pay.my_wallet

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.view.LayoutInflater
import android.widget.EditText
import android.widget.TextView

import androidx.activity.result.contract.ActivityResultContracts
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.evratia.app.me.pay.my_wallet.adapter.AccountSelectAdapter
import com.evratia.app.me.setting.UpdatepwdActivity
import com.evratia.main.MainActivity
import com.evratia.main.MainViewModel
import com.evratia.main.common.CLTBaseUrlConfig
import com.evratia.main.net.CLTHttpObserver
import com.evratia.main.net.CLTRetrofitManager
import com.evratia.main.net.bean.wallet.AccountList
import com.evratia.main.net.bean.wallet.WalletAdvertise
import com.evratia.main.widget.CLTWebViewActivity
import com.evratia.main.widget.WaitDialogUtils
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.button.MaterialButton
import com.google.android.material.imageview.ShapeableImageView
import com.lkp.numbercodeview.bottomsheet.BottomSheetNumberCodeViewActivity

import me.calvitra.app.R
import me.calvitra.lib_base.common.BaseActivity
import me.calvitra.lib_base.impl.TextWatcherImpl
import me.calvitra.lib_base.utils.getGlideOptions
import me.calvitra.lib_core.data.hashcode.HashManager
import me.calvitra.lib_core.math.money.MoneyCalculation
import me.calvitra.lib_core.ui.dialog.BottomDialog
import me.calvitra.lib_core.ui.dialog.Dialog
import me.calvitra.lib_core.ui.toast.ToastManager
import me.calvitra.lib_core_ktx.assertNoToast2
import me.calvitra.lib_core_ktx.gone
import me.calvitra.lib_core_ktx.scale2
import me.calvitra.lib_core_ktx.toast2
import me.calvitra.lib_core_ktx.visible

import java.security.SecureRandom
import java.util.TreeMap

/**
 * 提现
 */
class TixianActivity : BaseActivity() {

    companion object {
        fun start(context: Context) = context.startActivity(Intent(context, TixianActivity::class.java))
    }

    /**
     * Shared with MainActivity only when MainActivity.instance exists; if it is null, the balance
     * is never observed, stays null and checkData rejects every positive amount.
     */
    var mainViewModel: MainViewModel? = null
    private lateinit var viewModel: WalletViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        viewModel = ViewModelProvider(this, ViewModelProvider.AndroidViewModelFactory(application)).get(
            WalletViewModel::class.java)
        // Uses MainActivity as the ViewModelStoreOwner so this screen reads and updates the same
        // moneyInfo instance as the main screen.
        MainActivity.instance?.let { mainViewModel = ViewModelProvider(it, ViewModelProvider.AndroidViewModelFactory(application)).get(MainViewModel::class.java) }
        setContentView(com.evratia.R.layout.activity_tixian)
        // initView must run after setContentView because every listener is attached through
        // findViewById.
        initView()
        initData()
    }

    /**
     * Filled by getAccountNewData; stays null until that request succeeds, so the account picker
     * can open with no data.
     */
    private var accounts: List<AccountList>? = null

    private fun initView() {
        // Every change of the selection re-renders the backgrounds, labels and shown account;
        // values other than 1 or 2 change nothing.
        viewModel.currentTixianSelect.observe(this, Observer {
            updatePaySelectView(it)
        })

        // 支付宝 | 银行卡
        findViewById<ConstraintLayout>(R.id.tixiain_select_alipay).setOnClickListener { viewModel.currentTixianSelect.value = 1 }
        findViewById<ConstraintLayout>(R.id.tixiain_select_bankcard).setOnClickListener { viewModel.currentTixianSelect.value = 2 }

        // 数字处理
        findViewById<EditText>(R.id.tixian_money).addTextChangedListener(object : TextWatcherImpl() {
            // Errors are swallowed so that a partial entry never crashes typing; getMoney already
            // turns unparsable text into 0.0.
            override fun afterTextChanged(s: Editable?) {
                try {
                    val money = getMoney(s.toString().trim())
                    // Only warns here; the 50000 limit is enforced again in checkData before
                    // submission.
                    if (money > 50000) ToastManager.showQuick(this@TixianActivity, "您的提现金额超过限制!")
                    // 手续费
                    findViewById<TextView>(R.id.tixian_fee).text = "手续费: ${MoneyCalculation(money).multiply(( 6 / 1000.0 ))}"
                } catch (e: Exception) {}
            }
        })

        // 全部提现
        findViewById<TextView>(R.id.tixian_money_all).setOnClickListener {
            // A null balance fills the field with empty text.
            findViewById<EditText>(R.id.tixian_money).setText(balance)
        }

        // 提现广告
        findViewById<ShapeableImageView>(R.id.tixian_advertise_pic).setOnClickListener { CLTWebViewActivity.start(this, walletAdvertise?.link) }

        // 更换账户
        findViewById<TextView>(R.id.tixian_replace_account).setOnClickListener {
            // 过滤账户
            val filterAcount = if (viewModel.currentTixianSelect.value != 1) accounts?.filter { it.types != 1 }
            else accounts?.filter { it.types == 1 }

            // The picker is rebuilt on every tap, so it always shows the latest accounts filtered
            // by the current selection: selection 1 keeps types == 1, any other selection keeps
            // every other type.
            val view = LayoutInflater.from(this).inflate(com.evratia.R.layout.dialog_accout_select, null, false)
            view.findViewById<RecyclerView>(R.id.account_rec).layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
            val adapter = AccountSelectAdapter()
            adapter.setOnAccountSelectCallback(selectCallback)
            view.findViewById<RecyclerView>(R.id.account_rec).adapter = adapter

            adapter.setData(filterAcount)

            // Kept so selectCallback can dismiss the sheet after a choice.
            accountDialog = BottomDialog.instance().show(this, view)
        }

        // 提交
        findViewById<MaterialButton>(R.id.tixian_submit).setOnClickListener {
            if (!checkData()) return@setOnClickListener
            // Opens the payment-code sheet; its result arrives in the startActivity launcher,
            // which calls sendTixianData.
            BottomSheetNumberCodeViewActivity.show(this, startActivity, true)
        }

        // Keeps balance in sync with the shared money info; checkData compares against this
        // string.
        mainViewModel?.moneyInfo?.observe(this, Observer { money ->
            balance = money.balance
            findViewById<TextView>(R.id.tixian_balance).text = money.balance
        })
    }

    /**
     * Registered as a property initializer so the launcher exists before the activity starts, as
     * the Activity Result API requires.
     */
    private val startActivity = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
        if (it.resultCode != Activity.RESULT_OK) return@registerForActivityResult

        // A cancelled sheet or one with no data sends nothing; a missing "KeyDataNumber" extra
        // becomes an empty password.
        it.data ?: return@registerForActivityResult
        sendTixianData(it.data?.getStringExtra("KeyDataNumber") ?: "")
    }

    private var accountDialog: BottomSheetDialog? = null
    /**
     * Stores the chosen account in the slot matching the current selection, so switching tabs
     * later restores each tab's own choice.
     */
    private var selectCallback = object : AccountSelectAdapter.OnAccountSelectCallback {
        override fun onCallback(position: Int, data: AccountList) {
            // 选择账户
            if (viewModel.currentTixianSelect.value == 1) {
                currentAliPayAccount = data
                findViewById<TextView>(R.id.tixian_cardid).text =currentAliPayAccount?.access ?: ""
                accountDialog?.dismiss()
                return
            }

            currentOtherPayAccount = data
            findViewById<TextView>(R.id.tixian_cardid).text =currentOtherPayAccount?.access ?: ""
            accountDialog?.dismiss()
        }
    }

    /**
     * Balance as text, parsed with getMoney whenever it is compared.
     */
    private var balance: String? = null
    private var currentAliPayAccount: AccountList? = null
    private var currentOtherPayAccount: AccountList? = null
    /**
     * Selection 1 and selection 2 each set both backgrounds, the account label, the payout tip and
     * the remembered account's access text.
     */
    private fun updatePaySelectView(it: Int?) {
        // 支付宝 | 银行卡
        if (it == 1) {
            findViewById<ConstraintLayout>(R.id.tixiain_select_alipay).setBackgroundResource(com.evratia.R.mipmap.bg_tixian_select)
            findViewById<ConstraintLayout>(R.id.tixiain_select_bankcard).setBackgroundResource(com.evratia.R.mipmap.bg_tixian_normal)
            findViewById<TextView>(R.id.tixian_account_name).text = "提现支付宝账号:"
            findViewById<TextView>(R.id.tixian_tip).text = "系统将在3-5个工作日进行结算"
            findViewById<TextView>(R.id.tixian_cardid).text =currentAliPayAccount?.access ?: ""
            return
        }
        if (it == 2) {
            findViewById<ConstraintLayout>(R.id.tixiain_select_alipay).setBackgroundResource(com.evratia.R.mipmap.bg_tixian_normal)
            findViewById<ConstraintLayout>(R.id.tixiain_select_bankcard).setBackgroundResource(com.evratia.R.mipmap.bg_tixian_select)
            findViewById<TextView>(R.id.tixian_account_name).text = "提现银行卡账号:"
            findViewById<TextView>(R.id.tixian_tip).text = "具体到账时间可能比较久, 建议使用支付宝提现"
            findViewById<TextView>(R.id.tixian_cardid).text =currentOtherPayAccount?.access ?: ""
            return
        }
    }

    private var walletAdvertise: WalletAdvertise? = null

    private fun initData() {
        getWalletAdvertise()
        getAccountNewData()
    }

    /**
     * A null advertisement hides the image and clears walletAdvertise, so a tap then passes a null
     * link.
     */
    private fun getWalletAdvertise() {
        CLTRetrofitManager.getWalletAdvertise(this).subscribe(object : CLTHttpObserver<WalletAdvertise>() {
            override fun onSuccess(warning: String?, t: WalletAdvertise?) {
                if (t == null) gone(findViewById<ShapeableImageView>(R.id.tixian_advertise_pic))
                else visible(findViewById<ShapeableImageView>(R.id.tixian_advertise_pic))

                walletAdvertise = t
                // With a null result the URL is fileUrl followed by "null".
                Glide.with(this@TixianActivity).load(CLTBaseUrlConfig.fileUrl + t?.image).apply(getGlideOptions()).into(findViewById<ShapeableImageView>(R.id.tixian_advertise_pic))
            }
            override fun onError(errMessage: String?) {
                toast2(this, errMessage)
            }
        })
    }

    /**
     * Only stores the list; nothing is shown until the user opens the account picker.
     */
    private fun getAccountNewData() {
        CLTRetrofitManager.getAccountList(this).subscribe(object : CLTHttpObserver<List<AccountList>>() {
            override fun onSuccess(warning: String?, t: List<AccountList>?) {
                accounts = t
            }

            override fun onError(errMessage: String?) {
                toast2(this, errMessage)
            }
        })
    }

    /**
     * Null, blank or non-numeric text yields 0.0, which checkData then rejects as below the
     * minimum.
     */
    private fun getMoney(numStr: String?): Double {
        return try {
            numStr?.toDouble() ?: 0.0
        } catch (e: Exception) { 0.0 }
    }

    /**
     * Re-runs checkData because the amount, balance or account may have changed while the code
     * sheet was open.
     */
    private fun sendTixianData(paypassword: String) {
        if (!checkData()) return

        // Safe to call toString here only because checkData just confirmed the account for this
        // selection is set; otherwise it would give "null".
        val access = if (viewModel.currentTixianSelect.value == 1) currentAliPayAccount?.access.toString()
        else currentOtherPayAccount?.access.toString()
        val amount = getMoney(findViewById<EditText>(R.id.tixian_money).text?.toString()?.trim()).scale2()
        val accType = if (viewModel.currentTixianSelect.value == 1) currentAliPayAccount?.types.toString()
        else currentOtherPayAccount?.types.toString()
        // Unix time in seconds, sent as-is and also included in the signature.
        val time = (System.currentTimeMillis() / 1000).toString()
        val rands = SecureRandom().nextDouble().toString()

        // TreeMap sorts the keys, giving the fixed order acc_type, access, amount, paympassword,
        // rands, time for the signed string.
        val hashMap = TreeMap<String, String>()
        hashMap["access"] = access
        hashMap["amount"] = amount
        hashMap["acc_type"] = accType
        hashMap["time"] = time
        hashMap["rands"] = rands
        hashMap["paympassword"] = paypassword

        val sb = StringBuilder()
        // Builds "acc_type=…&access=…&amount=…" and so on; the trailing ampersand is removed on
        // the next line.
        for (key in hashMap.keys) sb.append("$key=${hashMap[key]}").append("&")
        if (sb.endsWith("&")) sb.deleteCharAt(sb.length - 1)
        val waitForEncodeString = sb.toString()
        // The payment password is part of the MD5 input but is not passed to sendTixianData as its
        // own argument; only the signature carries it.
        val sign = HashManager.getInstance().getMD5(waitForEncodeString)

        // Blocks input until the request finishes; both callbacks dismiss it.
        val waitDialog = WaitDialogUtils(this)
        waitDialog.show()
        CLTRetrofitManager.sendTixianData(this, access, amount, accType, time, rands, sign).subscribe(object : CLTHttpObserver<Any>() {
            override fun onSuccess(warning: String?, t: Any?) {
                waitDialog.dismiss()
                // Tells the shared MainViewModel to refresh the balance before moving to
                // EncashmentActivity and closing this screen.
                mainViewModel?.updateMoneyInfo?.value = true
                EncashmentActivity.start(this@TixianActivity)
                finish()
            }

            override fun onError(errMessage: String?) {
                waitDialog.dismiss()
                // A "signature error" reply is shown as a wrong payment password and offers to
                // change it; any other error is toasted.
                if (errMessage != "签名错误") toast2(this, errMessage)
                else {
                    Dialog.instance().show(this@TixianActivity, "支付安全", "支付密码错误, 是否修改支付密码", "确认", "取消", true, object : Dialog.OnClickListener {
                        override fun onOk(value: Any?) = UpdatepwdActivity.startPayPassword(this@TixianActivity)
                        override fun onCancel(value: Any?) {}
                    }, null)
                }
            }
        })
    }

    /**
     * The checks run in this order: amount against balance, the minimum of 10, the maximum of
     * 50000, then an account for the current selection. Each failing check returns
     * assertNoToast2's result with its message. For example, an amount of 5 with a balance of 100
     * passes the balance check and stops at the minimum.
     */
    private fun checkData(): Boolean {
        val money = getMoney(findViewById<EditText>(R.id.tixian_money).text?.toString()?.trim())
        if (money > getMoney(balance)) return assertNoToast2(this, "提现的金额超过了可提现金额!") // 提现 > 余额

        if (money < 10) return assertNoToast2(this, "最低提现10元!") // 最低提现限制
        if (money > 50000) return assertNoToast2(this, "最高提现50000元!") // 最高提现限制

        // Any selection other than 1 requires the bank-card slot, matching the filter used by the
        // account picker.
        if (viewModel.currentTixianSelect.value == 1) {
            if (currentAliPayAccount == null) return assertNoToast2(this, "请选择支付宝账户")
        }
        else if (currentOtherPayAccount == null) return assertNoToast2(this, "请选择银行卡账户")
        return true
    }
}

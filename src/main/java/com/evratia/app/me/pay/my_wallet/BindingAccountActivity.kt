/*
 * Lets the user add or edit a payout account, either Alipay or a bank card, and send it to the
 * server. The companion start overloads choose add or update mode through the "type" extra, and
 * update mode also passes the AccountList under "data". onCreate reads these extras, wires up the
 * type picker and the submit button, and in update mode fills in the fields. On submit, checkData
 * validates the input, sendAccountBindingData posts it, and on success the screen returns
 * RESULT_OK to its launcher and finishes.
 */
package com.evratia.app.me.pay.my_wallet

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.widget.EditText
import android.widget.TextView
import androidx.activity.result.ActivityResultLauncher
import com.evratia.R
import com.evratia.main.net.CLTHttpObserver
import com.evratia.main.net.CLTRetrofitManager
import com.evratia.main.net.bean.wallet.AccountList
import com.evratia.main.widget.CLTUtils
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.button.MaterialButton
import me.calvitra.lib_base.common.BaseActivity
import me.calvitra.lib_core.ui.dialog.BottomDialog
import me.calvitra.lib_core_ktx.assertNoToast2
import me.calvitra.lib_core_ktx.toast2

class BindingAccountActivity : BaseActivity() {
    /**
     * Starts in add mode and is overwritten from the "type" extra in onCreate.
     */
    private var type = TypeAdd
    /**
     * Set only when the update overload of start was used; its id is what makes the request an
     * update rather than a new binding.
     */
    private var data: AccountList? = null
    /**
     * The chosen account type as a (code, label) pair from CLTUtils.getAccountType(); it stays
     * null until the user picks one or update mode fills it in, and checkData refuses to submit
     * while it is null.
     */
    var currentAccountType: Pair<Int, String>? = null
    /**
     * Kept so that the menu's item callback can dismiss the same sheet it was opened from.
     */
    var bottomDialog: BottomSheetDialog? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_binding_account)

        type = intent.getIntExtra("type", TypeAdd)
        data = intent.getSerializableExtra("data") as? AccountList

        initView()
        initData()
    }

    private fun initView() {
        this@BindingAccountActivity.findViewById<TextView>(me.calvitra.app.R.id.account_type).setOnClickListener {
            // The menu shows only the labels, so the callback uses the index i to look up the same
            // list again and recover the numeric code.
            bottomDialog = BottomDialog.instance().showMenu(this, CLTUtils.getAccountType().map { it.second }) { list, i, item ->
                currentAccountType = CLTUtils.getAccountType()[i]
                this@BindingAccountActivity.findViewById<TextView>(me.calvitra.app.R.id.account_type).setText(item)
                bottomDialog?.dismiss()

                // The label decides the prompts: the Alipay entry asks for a phone number or email
                // address, and every other entry is treated as a bank card.
                if (item == "支付宝") {
                    this@BindingAccountActivity.findViewById<TextView>(me.calvitra.app.R.id.account_name).setText("支付宝账户")
                    this@BindingAccountActivity.findViewById<EditText>(me.calvitra.app.R.id.account_card_id).setHint("请输入支付宝手机或邮箱")
                } else {
                    this@BindingAccountActivity.findViewById<TextView>(me.calvitra.app.R.id.account_name).setText("银行账户")
                    this@BindingAccountActivity.findViewById<EditText>(me.calvitra.app.R.id.account_card_id).setHint("请输入银行卡号")
                }
            }
        }
        this@BindingAccountActivity.findViewById<MaterialButton>(me.calvitra.app.R.id.account_binding).setOnClickListener { sendAccountBindingData() }
    }

    private fun initData() {
        // Both conditions are needed; update mode without data behaves like add mode and leaves
        // the fields empty.
        if (type == TypeUpdate && data != null) {
            this@BindingAccountActivity.findViewById<TextView>(me.calvitra.app.R.id.account_type).setText(CLTUtils.getBankName(data?.types))
            this@BindingAccountActivity.findViewById<EditText>(me.calvitra.app.R.id.account_card_id).setText(data?.access ?: "")
            this@BindingAccountActivity.findViewById<EditText>(me.calvitra.app.R.id.account_real_name).setText(data?.name ?: "")
            // Filling in currentAccountType lets an unchanged record be saved again without
            // reopening the picker; a null types becomes code 0.
            currentAccountType = Pair(data?.types ?: 0, CLTUtils.getBankName(data?.types))
        }
    }

    private fun sendAccountBindingData() {
        if (!checkData()) return

        // The record id is sent only in update mode, so a null id means a new binding; the type
        // code comes from currentAccountType and the account and name come from the field text.
        CLTRetrofitManager.sendAccountBindingData(this@BindingAccountActivity, if (type == TypeUpdate) data?.id else null, currentAccountType?.first, this@BindingAccountActivity.findViewById<EditText>(me.calvitra.app.R.id.account_card_id).text.toString(), this@BindingAccountActivity.findViewById<EditText>(me.calvitra.app.R.id.account_real_name).text.toString()).subscribe(object : CLTHttpObserver<Any>() {
            override fun onSuccess(warning: String?, t: Any?) {
                // The result intent carries no extras, so the launcher learns only that the save
                // succeeded.
                setResult(RESULT_OK, Intent())
                finish()
            }

            override fun onError(errMessage: String?) {
                // On failure the screen stays open with the input intact, so the user can try
                // again.
                toast2(errMessage)
            }
        })
    }

    private fun checkData(): Boolean {
        // The checks run in order and the first one that fails returns whatever assertNoToast2
        // yields for its prompt, so the later checks are skipped.
        if (currentAccountType == null) return assertNoToast2("请选择收款方式")
        if (TextUtils.isEmpty(this@BindingAccountActivity.findViewById<EditText>(me.calvitra.app.R.id.account_card_id).text.toString())) return assertNoToast2("请输入收款账号")
        if (TextUtils.isEmpty(this@BindingAccountActivity.findViewById<EditText>(me.calvitra.app.R.id.account_real_name).text.toString())) return assertNoToast2("请输入收款人")
        return true
    }

    companion object {
        private const val TypeAdd = 1
        private const val TypeUpdate = 2

        /**
         * Add mode sends no "data" extra, so initData leaves every field empty.
         */
        fun start(context: Context, startActivity: ActivityResultLauncher<Intent>) {
            val intent = Intent(context, BindingAccountActivity::class.java)
            intent.putExtra("type", TypeAdd)
            startActivity.launch(intent)
        }

        /**
         * Update mode puts the AccountList in as an extra; onCreate reads it back with
         * getSerializableExtra and an as? cast, which gives null if the cast fails.
         */
        fun start(context: Context, startActivity: ActivityResultLauncher<Intent>, data: AccountList) {
            val intent = Intent(context, BindingAccountActivity::class.java)
            intent.putExtra("type", TypeUpdate)
            intent.putExtra("data", data)
            startActivity.launch(intent)
        }
    }
}

/*
 * Shows the user's bound accounts in a vertical list and lets them add, edit or delete one. The
 * list is loaded from CLTRetrofitManager.getAccountList when the screen opens. Tapping an item
 * opens BindingAccountActivity for that account, and the add button opens it with no account. Both
 * go through the same result launcher, so a RESULT_OK return reloads the whole list. Network
 * errors are shown as a toast.
 */
package com.evratia.app.me.pay.my_wallet

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.evratia.R
import com.evratia.app.me.pay.my_wallet.adapter.AccountManagerAdapter
import com.evratia.main.net.CLTHttpObserver
import com.evratia.main.net.CLTRetrofitManager
import com.evratia.main.net.bean.wallet.AccountList
import kotlinx.android.synthetic.main.activity_account_manager.*
import me.calvitra.lib_base.common.BaseActivity
import me.calvitra.lib_core_ktx.toast2

class AccountManagerActivity : BaseActivity() {

    companion object {
        fun start(context: Context){
            context.startActivity(Intent(context, AccountManagerActivity::class.java))
        }
    }

    private lateinit var viewModel: WalletViewModel
    /**
     * Registered as a field initializer so it exists before the activity starts, which the
     * Activity Result API requires. Only RESULT_OK reloads; a cancelled or other result leaves the
     * list as it is.
     */
    private val startActivity: ActivityResultLauncher<Intent> = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
        if (it.resultCode == RESULT_OK) {
            getAccountNewData()
        }
    }

    private lateinit var adapter: AccountManagerAdapter
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        viewModel = ViewModelProvider(this, ViewModelProvider.AndroidViewModelFactory(application)).get(WalletViewModel::class.java)
        // The layout must be inflated before initView, because the synthetic references
        // account_manager_rec and account_add look up views in it.
        setContentView(R.layout.activity_account_manager)
        initView()
        initData()
    }

    private fun initView() {
        account_manager_rec.layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        // The first callback handles item taps by opening the edit screen with that item's data.
        // The second handles delete. The view argument is ignored in both.
        adapter = AccountManagerAdapter({ view, data ->
            BindingAccountActivity.start(this@AccountManagerActivity,startActivity,data)

        },{ view, data->
            accountDelete(data)
        })
        account_manager_rec.adapter = adapter
        account_add.setOnClickListener(){
            BindingAccountActivity.start(this@AccountManagerActivity,startActivity)
        }
    }

    /**
     * Fetches the full account list and replaces the adapter contents with it. The result is
     * passed to setData as is, even when it is null.
     */
    private fun getAccountNewData(){
        CLTRetrofitManager.getAccountList(this).subscribe(object : CLTHttpObserver<List<AccountList>>(){
            override fun onSuccess(warning: String?, t: List<AccountList>?) {
                adapter.setData(t)
            }

            override fun onError(errMessage: String?) {
                toast2(errMessage)
            }
        })
    }

    /**
     * Deletes on the server by account.id.
     */
    private fun accountDelete(account: AccountList){
        CLTRetrofitManager.accountDelete(this,account.id).subscribe(object : CLTHttpObserver<Any>(){
            override fun onSuccess(warning: String?, t: Any?) {
            }

            override fun onError(errMessage: String?) {
                toast2(errMessage)
            }
        })
    }

    private fun initData() {
        getAccountNewData()
    }

}

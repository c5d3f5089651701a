/*
 * Lists the payment methods held by PayViewModel for the user to pick from. start passes a
 * caller's map into the activity as an extra, and onCreate reads it back into datas. onCreate gets
 * the view model before setting the content view, then calls initView, which fills the list from
 * the view model's beans.
 */
package com.evratia.app.me.pay.pay_select

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import com.evratia.R
import com.evratia.app.me.pay.pay_select.adapter.PaySelectAdapter
import java.util.HashMap
import kotlinx.android.synthetic.main.activity_pay_select.*
import me.calvitra.lib_base.common.BaseActivity

/**
 * @description 支付方式选择
 */
class PaySelectActivity: BaseActivity() {
    companion object{
        /**
         * The map goes in as a Serializable extra, so every value in it must also be serializable
         * for the extra to be written.
         */
        fun start(context: Context, data: HashMap<String, Any>){
            val intent = Intent(context, PaySelectActivity::class.java)
            intent.putExtra("data", data)
            context.startActivity(intent)
        }
    }

    private lateinit var viewModel: PayViewModel

    private lateinit var paySelectAdapter: PaySelectAdapter

    private var datas: HashMap<String, Any>? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Unchecked nullable cast: datas is null when no "data" extra was sent, and a value of
        // another type throws ClassCastException.
        datas = intent.getSerializableExtra("data") as HashMap<String, Any>?

        viewModel = ViewModelProvider(this, ViewModelProvider.AndroidViewModelFactory(application))[PayViewModel::class.java]
        setContentView(R.layout.activity_pay_select)

        // Must follow setContentView, because pay_select_rec is looked up in the inflated layout.
        initView()
        initData()
    }

    private fun initView() {
        pay_select_rec.layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        paySelectAdapter = PaySelectAdapter()
        pay_select_rec.adapter = paySelectAdapter
        // setData copies the bean references, not the beans, so selection changes made in the
        // adapter mutate the view model's list.
        paySelectAdapter.setData(viewModel.paySelectData)
    }

    private fun initData() {

    }
}

/*
 * Shows a user's honor list. start() packs type, the other user's id and otherType into Intent
 * extras, and onCreate reads them back, builds the RecyclerView with its adapter, then requests
 * honor data. The response is filtered to public entries before it reaches MpPersonalHonorAdapter,
 * and a failed request only shows a toast.
 */
package com.evratia.app.me.mp

import android.content.Context
import android.content.Intent
import android.os.Bundle

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.evratia.R
import com.evratia.app.me.mp.adapter.MpPersonalHonorAdapter
import com.evratia.main.net.CLTHttpObserver
import com.evratia.main.net.CLTRetrofitManager
import com.evratia.main.net.bean.userinfo.UserHonor

import me.calvitra.lib_base.common.BaseActivity
import me.calvitra.lib_core_ktx.toast2

class MpPersonalHonorActivity : BaseActivity() {


    private var type = 0
    private var othersUserid: Int? = null
    private var otherType = 10

    private lateinit var itemadapter: MpPersonalHonorAdapter
    companion object {
        /**
         * A null othersUserid is sent as 0, because the extra is stored as a primitive Int.
         */
        fun start(context: Context, type: Int, othersUserid: Int?, otherType: Int) {
            val intent = Intent(context, MpPersonalHonorActivity::class.java);
            intent.putExtra("type", type)
            intent.putExtra("others", othersUserid ?: 0)
            intent.putExtra("otherType", otherType)
            context.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_mp_personal_honor_item)

        intent?.run {
            // Missing extras fall back to 0 for type and -1 for the ids, so othersUserid is
            // non-null after this block whenever an Intent is present.
            this@MpPersonalHonorActivity.type = this.getIntExtra("type", 0)
            this@MpPersonalHonorActivity.othersUserid = this.getIntExtra("others", -1)
            this@MpPersonalHonorActivity.otherType = this.getIntExtra("otherType", -1)
        }

        // initView must run first, because it assigns the lateinit itemadapter that the network
        // callback writes to.
        initView()
        initData()
    }

    private fun initData() {
        getMpHonorData()
    }

    private fun getMpHonorData() {
        // Only type 2 sends othersUserid. For example, type 2 with id 42 asks for user 42, while
        // any other type sends null.
        CLTRetrofitManager.getMpHonorData(this, if (type == 2) othersUserid else null).subscribe(object :
            CLTHttpObserver<UserHonor>() {
            override fun onSuccess(warning: String?, t: UserHonor?) {
                // Entries whose is_public is not 1 are dropped, and a null lists field passes null
                // to setData.
                itemadapter.setData(
                    if (t?.lists != null) t.lists.filter {
                        it.is_public == 1
                    } else null
                )
            }

            override fun onError(errMessage: String?) {
                toast2(this, errMessage)
            }
        })
    }

    private fun initView() {
        findViewById<RecyclerView>(me.calvitra.app.R.id.item_rec).layoutManager = LinearLayoutManager(this)
        itemadapter = MpPersonalHonorAdapter()
        findViewById<RecyclerView>(me.calvitra.app.R.id.item_rec).adapter = itemadapter
    }
}

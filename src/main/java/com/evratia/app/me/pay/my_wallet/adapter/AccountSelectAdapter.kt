/*
 * Lists wallet accounts so the user can pick one. Each row shows a bank icon and name looked up
 * from the account's types value through CLTUtils, plus its access text. setData fills the private
 * mDatas list, onBindViewHolder renders each entry, and a tap on a row hands its position and item
 * to the registered OnAccountSelectCallback. Rows have no swipe actions, and nothing in the
 * adapter changes the list apart from setData.
 */
package com.evratia.app.me.pay.my_wallet.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.evratia.R
import com.evratia.main.net.bean.wallet.AccountList
import com.evratia.main.widget.CLTUtils

import me.calvitra.lib_base.utils.getGlideOptions

class AccountSelectAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private lateinit var context: Context
    private var callback: OnAccountSelectCallback? = null
    private var mDatas: ArrayList<AccountList> = ArrayList()

    /**
     * Clears then copies the given items; passing null empties the list.
     */
    fun setData(data: List<AccountList>?) {
        this.mDatas.clear()
        if (data != null) this.mDatas.addAll(data)
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // Stored for Glide in bindData, which only runs on holders made here, so it is set before
        // use.
        this.context = parent.context
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_account_select, parent, false)
        return RecyclerHolder(view)
    }

    override fun getItemCount(): Int {
        return mDatas.size
    }

    override
    fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder as RecyclerHolder).bindData(mDatas[position])
    }

    fun setOnAccountSelectCallback(callback: OnAccountSelectCallback) {
        this.callback = callback
    }

    inner class RecyclerHolder(item: View) : RecyclerView.ViewHolder(item) {
        private val account_manager_icon: ImageView = item.findViewById(me.calvitra.app.R.id.account_manager_icon)
        private val account_manager_title: TextView = item.findViewById(me.calvitra.app.R.id.account_manager_title)
        private val account_manager_content: TextView = item.findViewById(me.calvitra.app.R.id.account_manager_content)
        private val account_manager_parent: ConstraintLayout = item.findViewById(me.calvitra.app.R.id.account_manager_parent)

        init {
            // The position is read when the tap happens, not at bind time, so it matches the row's
            // current place; with no callback set the tap is ignored.
            account_manager_parent.setOnClickListener {
                if (callback != null) {
                    val position = layoutPosition
                    callback!!.onCallback(position, mDatas[position])
                }
            }
        }

        fun bindData(data: AccountList) {
            Glide.with(context).load(CLTUtils.getBankIcon(data.types)).apply(getGlideOptions()).into(account_manager_icon)
            account_manager_title.text = CLTUtils.getBankName(data.types)
            // Falls back to empty text when access is null.
            account_manager_content.text = data.access ?: ""
        }
    }

    /**
     * Receives the position and account of the tapped row.
     */
    interface OnAccountSelectCallback {
        fun onCallback(position: Int, data: AccountList)
    }
}

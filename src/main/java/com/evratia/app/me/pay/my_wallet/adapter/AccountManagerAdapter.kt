/*
 * Shows wallet accounts in swipeable rows whose hidden menu offers update and delete actions. The
 * owner passes update and delete lambdas to the constructor, and can also register an
 * OnAccountManagerCallback for taps on the row body. Every holder reads the shared mdatas list by
 * layout position when a click happens, so its actions act on whatever setData or a delete has
 * left there. Delete removes the row locally after calling its lambda, while update only forwards
 * the item; both then close every open swipe menu through the swipe adapter's item manager.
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
import com.daimajia.swipe.SwipeLayout
import com.daimajia.swipe.adapters.RecyclerSwipeAdapter

import me.calvitra.lib_base.utils.getGlideOptions

class AccountManagerAdapter(
        val update:(position:Int, data:AccountList)-> Unit,
        val delete:(position:Int, data:AccountList)-> Unit
) : RecyclerSwipeAdapter<RecyclerView.ViewHolder>() {

    private lateinit var context: Context
    private var callback: OnAccountManagerCallback? = null
    /**
     * Public and mutable; setData and the delete click both change this same list, and row clicks
     * index into it.
     */
    var mdatas: ArrayList<AccountList> = ArrayList()

    /**
     * Refills the existing list instead of swapping it, so holders keep reading the same object;
     * null leaves the list empty.
     */
    fun setData(data: List<AccountList>?) {
        this.mdatas.clear()
        if (data != null) this.mdatas.addAll(data)
        notifyDataSetChanged()
    }

    /**
     * Every row uses the same view id, which is how the swipe item manager finds the SwipeLayout
     * inside each row.
     */
    override fun getSwipeLayoutResourceId(position: Int): Int {
        return R.id.swipe
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // Kept for Glide in bindData; a holder is always created before it is bound, so this
        // lateinit is set by then.
        this.context = parent.context
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_account_manager, parent, false)
        return RecyclerHolder(view)
    }

    override fun getItemCount(): Int {
        return mdatas.size
    }

    override
    fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder as RecyclerHolder).bindData(mdatas[position])
    }

    fun setOnAccountManagerCallback(callback: OnAccountManagerCallback) {
        this.callback = callback
    }

    /**
     * Inner class so clicks can reach the adapter's mdatas, callback, context and mItemManger.
     */
    inner class RecyclerHolder(item: View) : RecyclerView.ViewHolder(item) {
        private val account_manager_icon: ImageView = item.findViewById(me.calvitra.app.R.id.account_manager_icon)
        private val account_manager_title: TextView = item.findViewById(me.calvitra.app.R.id.account_manager_title)
        private val account_manager_content: TextView = item.findViewById(me.calvitra.app.R.id.account_manager_content)
        private val account_manager_parent: ConstraintLayout = item.findViewById(me.calvitra.app.R.id.account_manager_parent)
        internal val swipeLayout: SwipeLayout = item.findViewById(me.calvitra.app.R.id.swipe)
        private val account_update: TextView = item.findViewById(me.calvitra.app.R.id.account_update)
        private val account_delete: TextView = item.findViewById(me.calvitra.app.R.id.account_delete)

        init {
            // Attached once per holder and reads layoutPosition at click time, so a recycled or
            // shifted row reports its current item; taps do nothing when no callback is set.
            account_manager_parent.setOnClickListener {
                if (callback != null) {
                    val position = layoutPosition
                    callback!!.onCallback(position, mdatas[position])
                }
            }
        }

        fun bindData(data: AccountList) {
            Glide.with(context).load(CLTUtils.getBankIcon(data.types)).apply(getGlideOptions()).into(account_manager_icon)
            account_manager_title.text = CLTUtils.getBankName(data.types)
            // A null access value shows as empty text.
            account_manager_content.text = data.access ?: ""
            swipeLayout.setShowMode(SwipeLayout.ShowMode.LayDown)

            // Notify the owner, then drop the item locally and close any open swipe menus
            account_delete.setOnClickListener {
                // The lambda receives the item before it is removed. For example, deleting
                // position 2 of 5 passes item 2, the list shrinks to 4, and rows from position 2
                // onward are rebound with their new positions.
                delete(layoutPosition, mdatas[layoutPosition])
                // Drops this row's swipe layout from the manager's record of open layouts before
                // the row goes away.
                mItemManger.removeShownLayouts(swipeLayout)
                mdatas.removeAt(layoutPosition)
                notifyItemRemoved(layoutPosition)
                notifyItemRangeChanged(layoutPosition, mdatas.size)
                mItemManger.closeAllItems()
            }
            account_update.setOnClickListener {
                update(layoutPosition, mdatas[layoutPosition])
                mItemManger.closeAllItems()
            }

            // Registers this row with the item manager under its position, so the open or closed
            // state of its menu follows the position when views are recycled.
            mItemManger.bind(itemView, layoutPosition)
        }
    }

    /**
     * Reports taps on the row body, separate from the update and delete actions.
     */
    interface OnAccountManagerCallback {
        fun onCallback(position: Int, data: AccountList)
    }
}

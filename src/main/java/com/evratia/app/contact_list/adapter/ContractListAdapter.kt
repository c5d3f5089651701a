/*
 * Shows a contact list in a RecyclerView built from ContractListBean rows, where each bean's type
 * picks a group, title or contact layout. When the list is non-empty, one extra row past the data
 * shows how many contact rows there are. setData replaces the rows and refreshes the view,
 * getItemCount and getItemViewType add the trailing count position, and onBindViewHolder casts
 * each holder by that type. Contact rows read a ContactList.Lists from the bean's tag to load an
 * avatar and text, and open SMS, the dialer or a web page on tap. Swiping a contact row reveals a
 * delete button that removes the row and reports it through deleteCallback.
 */
package com.evratia.app.contact_list.adapter

import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.evratia.R
import com.evratia.main.common.CLTBaseUrlConfig
import com.evratia.main.common.CLTUserInfo
import com.evratia.main.net.bean.contact.ContactList
import com.evratia.main.widget.CLTWebViewActivity
import com.daimajia.swipe.SwipeLayout
import com.daimajia.swipe.adapters.RecyclerSwipeAdapter
import me.calvitra.lib_base.utils.getGlideOptionsHeader
import me.calvitra.lib_common_ui.emoji.EmojiManager
import me.calvitra.lib_core.app.phone.PhoneManager
import me.calvitra.lib_core.app.sms.SMSManager
import me.calvitra.lib_core_ktx.gone
import me.calvitra.lib_core_ktx.toast2
import me.calvitra.lib_core_ktx.visible

/**
 * 通讯录列表
 */
class ContractListAdapter(val deleteCallback: (position: Int, data: ContractListBean) -> Unit) : RecyclerSwipeAdapter<RecyclerView.ViewHolder>() {
    /**
     * The first three values match the type stored in each bean; getItemViewType returns
     * TYPE_Count only for the position after the last bean.
     */
    companion object {
        const val TYPE_Group = 0
        const val TYPE_Title = 1
        const val TYPE_Item = 2
        const val TYPE_Count = 3
    }

    /**
     * Backing rows in display order; the list is public, so any outside change needs a matching
     * notify call.
     */
    val mDatas: ArrayList<ContractListBean> = ArrayList()
    /**
     * Assigned from the parent in onCreateViewHolder, which runs before any holder that reads it
     * is created.
     */
    private lateinit var context: Context

    fun setData(data: ArrayList<ContractListBean>) {
        mDatas.clear()
        mDatas.addAll(data)
        notifyDataSetChanged()
    }

    /**
     * Neither addData overload notifies the adapter, so the caller must refresh after adding.
     */
    fun addData(data: ContractListBean) {
        mDatas.add(data)
    }

    fun addData(data: List<ContractListBean>) {
        mDatas.addAll(data)
    }

    // one extra row at the end shows the contact count
    override fun getItemCount(): Int = if (mDatas.isNotEmpty()) mDatas.size + 1 else mDatas.size

    /**
     * Unknown view types fall back to the contact row layout.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        context = parent.context
        return when(viewType) {
            TYPE_Group -> GroupHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_contract_list_group, parent, false))
            TYPE_Title -> TitleHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_contract_list_title, parent, false))
            TYPE_Count -> CountHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_contract_list_count, parent, false))
            TYPE_Item -> ItemHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_contract_list_item, parent, false))
            else -> ItemHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_contract_list_item, parent, false))
        }
    }

    /**
     * The else branch binds TYPE_Item, and any other type, as a contact row.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (getItemViewType(position)) {
            TYPE_Group -> (holder as GroupHolder).bindData(mDatas[position])
            TYPE_Title -> (holder as TitleHolder).bindData(mDatas[position])
            TYPE_Count -> (holder as CountHolder).bindData()
            else -> (holder as ItemHolder).bindData(mDatas[position])
        }
    }

    /**
     * Positions at or past the data size map to the count row, so with 3 beans, position 3 is
     * TYPE_Count.
     */
    override fun getItemViewType(position: Int): Int = if (mDatas.isNotEmpty()) { if (mDatas.size <= position) TYPE_Count else mDatas[position].type } else mDatas[position].type

    inner class GroupHolder(item: View) : RecyclerView.ViewHolder(item) {
        private val contract_list_icon: AppCompatImageView = item.findViewById(R.id.contract_list_icon)
        private val contract_list_title: TextView = item.findViewById(R.id.contract_list_title)

        fun bindData(data: ContractListBean) {
            contract_list_icon.setImageResource(data.icon)
            contract_list_title.text = data.title
        }
    }

    inner class TitleHolder(item: View) : RecyclerView.ViewHolder(item) {
        private val contract_list_title: TextView = item.findViewById(R.id.contract_list_title)

        fun bindData(data: ContractListBean) {
            contract_list_title.text = data.title
        }
    }

    inner class CountHolder(item: View) : RecyclerView.ViewHolder(item) {
        private val contract_list_count: TextView = item.findViewById(R.id.contract_list_count)

        fun bindData() {
            // Counts only contact beans, so two group, one title and three item beans give a row
            // reading 3 followed by the contacts suffix.
            contract_list_count.text = "${mDatas.filter { it.type == TYPE_Item }.size}个联系人"
        }
    }

    inner class ItemHolder(item: View) : RecyclerView.ViewHolder(item) {
        private val contract_list_parent: ConstraintLayout = item.findViewById(R.id.contract_list_parent)
        private val contract_sms: ImageView = item.findViewById(R.id.contract_sms)
        private val contract_call: ImageView = item.findViewById(R.id.contract_call)
        private val contract_list_icon: AppCompatImageView = item.findViewById(R.id.contract_list_icon)
        private val contract_list_title: TextView = item.findViewById(R.id.contract_list_title)
        private val contract_list_position: TextView = item.findViewById(R.id.contract_list_position)
        private val contract_list_company: TextView = item.findViewById(R.id.contract_list_company)

        val swipeLayout: SwipeLayout = item.findViewById(R.id.swipe)
        private val pic_delete: Button = item.findViewById(R.id.pic_delete)
        private val contract_real_name: TextView = item.findViewById(R.id.contract_real_name)

        /**
         * Listeners are attached once per holder and look up the bean by layoutPosition at click
         * time, so a recycled holder acts on the row it currently shows.
         */
        init {
            contract_sms.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View) {
                    val data: ContactList.Lists? = mDatas[layoutPosition].tag as? ContactList.Lists
                    // A missing or empty phone shows a toast and returns instead of opening the
                    // SMS screen.
                    if (TextUtils.isEmpty(data?.phone)) {
                        this@ItemHolder.toast2("该用户的电话号码已隐藏")
                        return
                    }
                    SMSManager().send2Box(context, data?.phone, "")
                }
            })
            contract_call.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View) {
                    val data: ContactList.Lists? = mDatas[layoutPosition].tag as? ContactList.Lists
                    if (TextUtils.isEmpty(data?.phone)) {
                        this@ItemHolder.toast2("该用户的电话号码已隐藏")
                        return
                    }
                    PhoneManager().call2Dial(context, data?.phone)
                }
            })
            contract_list_parent.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View) {
                    val data: ContactList.Lists? = mDatas[layoutPosition].tag as? ContactList.Lists
                    // Opens a web page for the contact, passing its id and the current user token
                    // as query parameters.
                    CLTWebViewActivity.start(context, "https://card.example/checkNameCard?userId=${data?.id}&token=${CLTUserInfo.token}")
                }
            })
        }

        fun bindData(data: ContractListBean) {
            // The delete listener is set again on each bind so it uses this holder's current
            // swipeLayout.
            swipeLayout.showMode = SwipeLayout.ShowMode.LayDown
            pic_delete.setOnClickListener {
                // The removal is announced before the bean is dropped, and then the following rows
                // are rebound so their positions shift. Deleting position 2 of 5 leaves 4 beans
                // and refreshes from 2 with a count of 4, which also covers the count row.
                mItemManger.removeShownLayouts(swipeLayout)
                val position = layoutPosition
                notifyItemRemoved(position)
                val removeBean = mDatas.removeAt(position)
                notifyItemRangeChanged(position, mDatas.size)
                mItemManger.closeAllItems()

                // The callback receives the position the row held before removal, together with
                // the removed bean.
                deleteCallback(position, removeBean)
            }

            val lists: ContactList.Lists? = data.tag as? ContactList.Lists
            // The avatar URL is the file base URL followed by head_pic.
            Glide.with(context).load("${with(CLTBaseUrlConfig) { CLTBaseUrlConfig.getFileUrl() }}${lists?.head_pic}").apply(getGlideOptionsHeader()).into(contract_list_icon)
            contract_list_title.text = lists?.nickname ?: ""
            // When is_red is 1, a bracketed marker is appended to the position text, and the text
            // is set through EmojiManager's TextViewFilter.
            EmojiManager.getInstance().TextViewFilter(contract_list_position, if (lists?.is_red == 1) "${lists?.company_position ?: ""} [红包]" else lists?.company_position ?: "")
            contract_list_company.text = lists?.company_name ?: ""
            // The real-name view is hidden when name is null or empty.
            if (TextUtils.isEmpty(lists?.name)) contract_real_name.gone() else {
                contract_real_name.visible()
                contract_real_name.text = lists?.name ?: ""
            }

            // Registers this row's position with the swipe item manager, so its open or closed
            // state is tracked per position.
            mItemManger.bind(itemView, layoutPosition)
        }
    }

    /**
     * Every position uses the same swipe view id.
     */
    override fun getSwipeLayoutResourceId(position: Int): Int = R.id.swipe
}

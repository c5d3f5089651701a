/*
 * Displays LookedBean rows, each with a title, a number and an optional add badge, and passes taps
 * to the constructor's listener. A tap changes the tapped bean in the shared list, rebinds that
 * row and then calls the listener. The list passed to setData is therefore both read for display
 * and written on click.
 */
package com.evratia.app.me.adapter

import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.evratia.R
import com.evratia.app.me.MeViewModel.LookedBean

class MeToolLookedAdapter(var listener: (Int, LookedBean) -> Unit) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private lateinit var context: Context
    private var mDatas = arrayListOf<LookedBean>()

    fun setData(data: ArrayList<LookedBean>) {
        mDatas = data
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        context = parent.context
        val view: View = LayoutInflater.from(parent.context).inflate(R.layout.item_me_tools_looked, parent, false)
        return MyItemHolder(view)
    }

    override fun getItemCount(): Int = mDatas.size

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val myHolder = holder as MyItemHolder
        myHolder.bindData(mDatas[position])
    }

    inner class MyItemHolder(item: View) : RecyclerView.ViewHolder(item) {
        private val reminder_title = item.findViewById<TextView>(me.calvitra.app.R.id.reminder_title)
        private val reminder_num = item.findViewById<TextView>(me.calvitra.app.R.id.reminder_num)
        private val add_reminder = item.findViewById<TextView>(me.calvitra.app.R.id.add_reminder)
        private val looked_parent = item.findViewById<ConstraintLayout>(me.calvitra.app.R.id.looked_parent)

        init {
            looked_parent.setOnClickListener {
                // Clearing add before notifyItemChanged makes the rebind hide the badge. The
                // listener then receives the bean with add already empty.
                mDatas[layoutPosition].add = ""
                notifyItemChanged(layoutPosition)
                listener.invoke(layoutPosition, mDatas[layoutPosition])
            }
        }

        fun bindData(data: LookedBean) {
            reminder_title.text = data.title
            reminder_num.text = data.num

            // The badge appears only for text that is non-empty and not "0". For example, add "5"
            // shows "5", while add "0" or an empty add hides it with GONE even though the text is
            // still set.
            add_reminder.visibility =
                if (!TextUtils.isEmpty(data.add) && data.add != "0") View.VISIBLE else View.GONE
            add_reminder.text = data.add

            // Runs after the badge rule, so it wins for this title. INVISIBLE keeps the badge's
            // space in the layout, unlike GONE.
            if (data.title == "分享量") add_reminder.visibility = View.INVISIBLE
        }

    }
}

/*
 * Adapter for a grid of buttons, each backed by a Pair of label text and an Int that Glide loads
 * into the icon. Data only grows, through addData, which appends and redraws the whole list. The
 * Context is captured in onCreateViewHolder and later used by bindData for Glide. A click on a
 * cell's zone looks up the pair by layoutPosition and passes it to the callback registered through
 * setOnWorkCallback, and with no callback registered a click does nothing.
 */
package me.calvitra.lib_base.ui.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import me.calvitra.lib_base.R

class GridAdapter(): RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private var mDatas: ArrayList<Pair<String, Int>> = arrayListOf()
    /**
     * Assigned in onCreateViewHolder, so it is set before any bindData call reads it.
     */
    private lateinit var context: Context
    private var callback: OnWorkCallback? = null

    open interface OnWorkCallback{
        open fun onworkCallBack(data: Pair<String, Int>)
    }

    /**
     * New items are appended after the existing ones and duplicates are kept. notifyDataSetChanged
     * rebinds every visible cell.
     */
    fun addData(data: List<Pair<String, Int>>) {
        mDatas.addAll(data)
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        this.context = parent.context
        return ItemHolder(LayoutInflater.from(parent.context).inflate(R.layout.base_item_grid_button, parent, false))
    }

    override fun getItemCount(): Int {
        return mDatas.size
    }

    /**
     * The cast holds because onCreateViewHolder only ever returns ItemHolder.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder as ItemHolder).bindData(mDatas.get(position))
    }

    inner class ItemHolder(item: View): RecyclerView.ViewHolder(item) {
        private val work_button_zone: LinearLayoutCompat
        private val work_button  : TextView
        private val work_icon    : ImageView

        init {
            work_button = item.findViewById(R.id.work_button)
            work_icon = item.findViewById(R.id.work_icon)
            work_button_zone = item.findViewById(R.id.work_button_zone)

            work_button_zone.setOnClickListener(object: View.OnClickListener{
                override fun onClick(p0: View?) {
                    callback?.let {
                        // The pair is read at click time by layoutPosition, so it matches the cell
                        // as currently laid out.
                        val data = mDatas.get(layoutPosition)
                        it.onworkCallBack(data)
                    }
                }
            })
        }

        open fun bindData(data: Pair<String, Int>) {
            // The Int in data.second goes straight to Glide, and base_default is shown if that
            // load fails.
            Glide.with(context).load(data.second).error(R.drawable.base_default).into(work_icon)
            work_button.text = data.first
        }
    }

    fun setOnWorkCallback(callback: OnWorkCallback) {
        this.callback = callback
    }
}

/*
 * Shows a list of training experience entries, each row with a name, a start and stop date and a
 * fixed icon. setData replaces the whole backing list and redraws everything. onCreateViewHolder
 * inflates a row and keeps the parent's context, and onBindViewHolder hands the item at a position
 * to its holder. Tapping a row reports its current position and item to the listener given to the
 * constructor.
 */
package com.evratia.app.me.updateh5.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.evratia.R
import com.evratia.main.net.bean.userinfo.UserTrainingExperience
import me.calvitra.lib_core.date.DateManager
import me.calvitra.lib_core.date.enums.FormatRule

class MpEducationEAdapter(val listener:(PositionInt:Int, Value:UserTrainingExperience.Lists)->Unit) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private lateinit var context: Context
    /**
     * The adapter owns this list, and setData copies entries into it rather than keeping the
     * caller's list.
     */
    private var mDatas: ArrayList<UserTrainingExperience.Lists> = ArrayList<UserTrainingExperience.Lists>()

    /**
     * A null argument clears the list and leaves zero rows. notifyDataSetChanged redraws every row
     * because no finer change is computed.
     */
    fun setData(data : List<UserTrainingExperience.Lists>?){
        mDatas.clear()
        if (data!=null){
            mDatas.addAll(data)
        }
        notifyDataSetChanged()
    }
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        context = parent.context
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_education_experience, parent, false)
        return MyItemHolder(view)
    }

    override fun getItemCount(): Int = mDatas.size

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = holder as MyItemHolder
        val data = mDatas[position]
        item.bindData(data)
    }

    inner class MyItemHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val image_icon = itemView.findViewById<ImageView>(R.id.image_icon)
        private val ed_title = itemView.findViewById<TextView>(R.id.ed_title)
        private val stop_ed_data = itemView.findViewById<TextView>(R.id.stop_ed_data)
        private val start_ed_data = itemView.findViewById<TextView>(R.id.start_ed_data)
        private val about_select_parent = itemView.findViewById<ConstraintLayout>(R.id.about_select_parent)

        init {
            about_select_parent.setOnClickListener {
                // layoutPosition is read when the row is tapped, so the reported item matches what
                // the row currently shows, not what it showed when the holder was made.
                listener.invoke(layoutPosition,mDatas[layoutPosition])
            }
        }

        fun bindData(data: UserTrainingExperience.Lists){

            ed_title.text = data.name
                // Timestamps are multiplied by 1000 before formatting, so 1600000000 becomes
                // 1600000000000, and any dash in the formatted date becomes a dot. A null
                // start_time still gets the trailing dash, so the text is just "-".
                start_ed_data.text = data.start_time?.times(1000L)
                    ?.let { DateManager.getInstance().timestamp2Date(FormatRule.Date, it).replace("-", ".") }.orEmpty() + "-"
                // There is no orEmpty and no trailing text here, so a null stop_time sets the text
                // to null.
                stop_ed_data.text = data.stop_time?.times(1000L)
                    ?.let { DateManager.getInstance().timestamp2Date(FormatRule.Date, it).replace("-", ".") }

            // The same mipmap icon is set for every row, whatever the data holds.
            image_icon?.setImageResource(R.mipmap.ic_training_experience)
        }
    }
}

/*
 * Lists schools, each row showing a name, affiliation, type and a picture loaded with Glide.
 * setData swaps in the full list and redraws. onCreateViewHolder inflates a row and stores the
 * parent's context, which bindData later passes to Glide, so binding relies on a holder having
 * been created first, as RecyclerView does. A tap on a row sends its position and school to the
 * constructor's listener.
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
import com.bumptech.glide.Glide
import com.evratia.R
import com.evratia.main.common.CLTBaseUrlConfig
import com.evratia.main.net.bean.userinfo.UserEducationSchool
import me.calvitra.lib_base.utils.getGlideOptionsHeader

class MpEducationSrarchAdapter(val listener:(PositionInt:Int,Value:UserEducationSchool)->Unit) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Set in onCreateViewHolder and read by bindData for Glide, so it must not be used before any
     * holder exists.
     */
    private lateinit var context: Context
    private var mDatas: ArrayList<UserEducationSchool> = ArrayList()

    /**
     * A null list empties the adapter, and a non-null list is copied rather than kept.
     */
    fun setData(data : List<UserEducationSchool>?){
        mDatas.clear()
        if (data!=null){
        mDatas.addAll(data)
    }
        notifyDataSetChanged()
    }
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        context = parent.context
        val inflate = LayoutInflater.from(parent.context).inflate(R.layout.item_education_school, parent, false)
        return MyItemHolder(inflate)
    }
    override fun getItemCount(): Int {
        return mDatas!!.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = holder as MyItemHolder
        val data = mDatas[position]
        item.bindData(data)
    }

    inner class MyItemHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val school_icon = itemView.findViewById<ImageView>(R.id.school_icon)
        private val school_title = itemView.findViewById<TextView>(R.id.school_title)
        private val school_department = itemView.findViewById<TextView>(R.id.school_department)
        private val school_type = itemView.findViewById<TextView>(R.id.school_type)
        private val education_select_parent = itemView.findViewById<ConstraintLayout>(R.id.education_select_parent)
        init {
            education_select_parent.setOnClickListener {
                // Uses the holder's position at tap time, so the school reported is the one
                // currently bound.
                listener.invoke(layoutPosition,mDatas[layoutPosition])
            }
        }
        fun bindData(data: UserEducationSchool) {
            school_title.text=data.name
            school_department.text=data.affiliation
            school_type.text=data.types
            // The picture URL is the file base URL with pic appended as is; no separator is added
            // between them.
            Glide.with(context).load(CLTBaseUrlConfig.getFileUrl() + data.pic)
                .apply(getGlideOptionsHeader())
                .into(school_icon)
        }
    }
}

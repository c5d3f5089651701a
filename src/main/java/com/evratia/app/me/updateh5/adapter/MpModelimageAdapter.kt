/*
 * Keeps a grid of picked images, capped at maxCount, that ends in an add tile while there is room.
 * Each entry is a pair: its first value is 1 for a local source added through addData, which is
 * loaded as given, or 2 for a server path added through addDataUrl, which is prefixed with the
 * file base URL. Taps on a tile or on the add tile go to the OnCameraCallback set by
 * setOnCameraCallback. The delete icon removes the entry inside the adapter.
 */
package com.evratia.app.me.updateh5.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.evratia.R
import com.evratia.main.common.CLTBaseUrlConfig

class MpModelimageAdapter(val maxCount: Int,val firstShowCover:Boolean=false) :RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    companion object{
        const val TYPE_ADD = 0
        const val TYPE_NORMAL = 1
    }

    private lateinit var context: Context
    var mDatas:ArrayList<Pair<Int,String>> = ArrayList()
    /**
     * While no callback is set, taps on a tile or on the add tile do nothing.
     */
    private var callback : OnCameraCallback? = null

    fun addData(data:String){
        mDatas.add(Pair(1,data))
        notifyDataSetChanged()
    }

    fun addDataUrl(url:String){
        mDatas.add(Pair(2,url))
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        this.context = parent.context
        return when (viewType){
            TYPE_ADD -> AddHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_template_select_add, parent, false))
            else -> NormalHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_template_select_delete, parent, false))
        }
    }

    override fun getItemCount(): Int {
        // With maxCount 9, three entries give four items, the last being the add tile; nine
        // entries give nine items and no add tile.
        return if(mDatas.size >= maxCount) mDatas.size else mDatas.size + 1
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when(getItemViewType(position)){
            TYPE_ADD -> (holder as AddHolder).bindData()
            TYPE_NORMAL -> {
                holder as NormalHolder
                holder.bindData(mDatas[position])
            }
        }
    }

    override fun getItemViewType(position: Int): Int {
        // Index mDatas.size only exists while the count is below maxCount, so the add tile appears
        // only then.
        return if(position == mDatas.size) TYPE_ADD else TYPE_NORMAL
    }

    inner class NormalHolder(item:View) : RecyclerView.ViewHolder(item){
        private val template_camera_parent: CardView = item.findViewById(R.id.template_camera_parent)
        private val template_camera_image: ImageView = item.findViewById(R.id.template_camera_image)
        private val template_camera_delete: ImageView = item.findViewById(R.id.template_camera_delete)

        init {
            template_camera_parent.setOnClickListener {
                // onOpen gets the tapped entry's raw string, without the base URL, together with
                // every entry resolved to a loadable address.
                callback?.onOpen(layoutPosition,mDatas[layoutPosition].second,mDatas.map {
                    if (it.first == 2){
                        CLTBaseUrlConfig.getFileUrl()+it.second
                    }else{
                        it.second
                    }
                })
            }
            template_camera_delete.setOnClickListener {
                // Because getItemCount is computed again, the add tile comes back once the count
                // drops below maxCount.
                mDatas.removeAt(layoutPosition)
                notifyDataSetChanged()
            }
        }

        fun bindData(data:Pair<Int,String>){
            // If the load fails, the base_default drawable is shown.
            Glide.with(context).load(if (data.first == 2) CLTBaseUrlConfig.getFileUrl()+data.second else data.second).error(R.drawable.base_default).into(template_camera_image)
        }
    }

    inner class AddHolder(item:View) : RecyclerView.ViewHolder(item){
        private val template_camera_parent_ad: CardView = item.findViewById(R.id.template_camera_parent_ad)

        init {
            template_camera_parent_ad.setOnClickListener { callback?.onAdd() }
        }

        fun bindData(){}
    }

    public fun setOnCameraCallback(callback: OnCameraCallback){
        this.callback = callback
    }

    public interface OnCameraCallback{
        public fun onOpen(position: Int, data:String,datas:List<String>)
        public fun onAdd()
    }
}

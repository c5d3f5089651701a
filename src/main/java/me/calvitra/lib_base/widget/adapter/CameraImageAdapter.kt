/*
 * Backs a RecyclerView image picker grid. The adapter holds a list of image strings and shows one
 * image tile per entry. While the list holds fewer than maxCount entries, it also shows one add
 * tile at the end. Taps on the add tile or on an image go to an optional callback. Delete removes
 * the entry here and redraws the whole grid.
 */
package me.calvitra.lib_base.widget.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide

import me.calvitra.lib_base.R

/**
 * 选择图片控件
 */
class CameraImageAdapter(val maxCount: Int): RecyclerView.Adapter<RecyclerView.ViewHolder>(){

    /**
     * Image strings in display order: grid position i shows mDatas[i], and the add tile, when
     * present, sits at index mDatas.size.
     */
    var mDatas: ArrayList<String>
    /**
     * Taken from the parent in onCreateViewHolder, so it is set before NormalHolder.bindData
     * passes it to Glide.
     */
    private lateinit var context: Context

    init {
        mDatas = arrayListOf<String>()
    }


    /**
     * Appends without checking maxCount. Once the size reaches maxCount, getItemCount drops the
     * add tile, so the whole list is refreshed.
     */
    fun addData(data: String){
        mDatas.add(data)
        notifyDataSetChanged()
    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        context = parent.context
        return when(viewType){
            TYPE_ADD -> AddHolder(LayoutInflater.from(parent.context).inflate(R.layout.base_item_camera_image_add, parent, false))
            else -> NormalHolder(LayoutInflater.from(parent.context).inflate(R.layout.base_item_camera_image_normal, parent, false))
        }
    }

    override fun getItemCount(): Int {
        // Example: with maxCount 3, two images give 3 items (two images plus add), and three
        // images give 3 items with no add tile.
        return if (mDatas.size >= maxCount) mDatas.size else mDatas.size + 1
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (getItemViewType(position)) {
            TYPE_ADD -> {
                (holder as AddHolder).bindData()
            }
            TYPE_NORMAL -> {
                (holder as NormalHolder).bindData(mDatas[position])
            }
        }
    }

    override fun getItemViewType(position: Int): Int {
        // Only the slot right after the last image is the add tile. When the list is full, no
        // position reaches mDatas.size, so every tile is an image.
        return if (position != mDatas.size) TYPE_NORMAL else TYPE_ADD
    }

    inner class AddHolder constructor(item: View): RecyclerView.ViewHolder(item){
        private val base_camera_parent: CardView

        init {
            base_camera_parent = item.findViewById(R.id.base_camera_parent)

            // The add tile carries no data; the host is expected to obtain an image and then call
            // addData.
            base_camera_parent.setOnClickListener {
                callback?.onAdd()
            }
        }

        fun bindData(){

        }
    }

    inner class NormalHolder constructor(item: View): RecyclerView.ViewHolder(item){
        private val base_camera_parent: CardView
        private val base_camera_image: ImageView
        private val base_camera_delete: ImageView

        init {
            base_camera_parent = item.findViewById(R.id.base_camera_parent)
            base_camera_image = item.findViewById(R.id.base_camera_image)
            base_camera_delete = item.findViewById(R.id.base_camera_delete)

            base_camera_parent.setOnClickListener {
                // Passes mDatas itself rather than a copy.
                callback?.onOpen(layoutPosition, mDatas[layoutPosition], mDatas)
            }

            base_camera_delete.setOnClickListener {
                // Removing shifts later entries down by one and may bring the add tile back, so
                // every tile is rebound rather than one item.
                mDatas.removeAt(layoutPosition)
                notifyDataSetChanged()
            }
        }

        fun bindData(data: String){
            // If loading fails, the base_default drawable is shown instead.
            Glide.with(context).load(data).error(R.drawable.base_default).into(base_camera_image)
        }
    }

    companion object{
        const val TYPE_ADD = 0
        const val TYPE_NORMAL = 1
    }

    private var callback: OnCameraCallback? = null

    fun setOnCameraCallback(callback: OnCameraCallback){
        this.callback = callback
    }

    interface OnCameraCallback{
        fun onAdd()
        fun onOpen(position: Int, data: String, datas: ArrayList<String>)
    }
}

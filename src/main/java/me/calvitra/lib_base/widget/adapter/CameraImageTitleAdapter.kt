/*
 * Backs a RecyclerView of fixed, titled image slots supplied by the caller. Each ImageTitleBean
 * shows as a titled add tile while its image is null or empty, and as an image tile once it has
 * one. The host fills a slot by title through setData, and delete clears the image in place so the
 * slot turns back into an add tile. The list length never changes; only the image field of its
 * beans does.
 */
package me.calvitra.lib_base.widget.adapter

import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide

import me.calvitra.lib_base.R

/**
 * 选择图片控件
 */
class CameraImageTitleAdapter(val mDatas: List<ImageTitleBean>): RecyclerView.Adapter<RecyclerView.ViewHolder>(){

    /**
     * Set from the parent in onCreateViewHolder before any bind, then used by NormalHolder for
     * Glide.
     */
    private lateinit var context: Context

    /**
     * 填充数据
     *
     * @param title 标题
     * @param image 图片
     */
    fun setData(title: String, image: String?){
        // Only the first bean whose title matches is updated. With no match nothing changes, yet
        // every tile is still rebound. Passing null or an empty string turns the slot back into an
        // add tile.
        mDatas.filter { it.title == title }.let { if (it.any()) it[0].image = image }
        notifyDataSetChanged()
    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        context = parent.context
        return when(viewType){
            TYPE_ADD -> AddHolder(LayoutInflater.from(parent.context).inflate(R.layout.base_item_camera_image_title_add, parent, false))
            else -> NormalHolder(LayoutInflater.from(parent.context).inflate(R.layout.base_item_camera_image_normal, parent, false))
        }
    }

    /**
     * One tile per slot with no extra add tile, so an empty list shows nothing.
     */
    override fun getItemCount(): Int {
        return mDatas.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (getItemViewType(position)) {
            TYPE_ADD -> {
                (holder as AddHolder).bindData(mDatas[position])
            }
            TYPE_NORMAL -> {
                (holder as NormalHolder).bindData(mDatas[position])
            }
        }
    }

    override fun getItemViewType(position: Int): Int {
        // The view type follows the image field: null or "" gives TYPE_ADD, and any other value
        // gives TYPE_NORMAL. A slot therefore switches tile type whenever its image is set or
        // cleared.
        return if (TextUtils.isEmpty(mDatas[position].image)) TYPE_ADD else TYPE_NORMAL
    }

    inner class AddHolder constructor(item: View): RecyclerView.ViewHolder(item){
        private val base_camera_parent: CardView  // 卡片
        private val base_camera_title: TextView // 标题

        init {
            // The add tile's layout uses its own view ids, which differ from the image tile's ids.
            base_camera_parent = item.findViewById(R.id.base_camera_title_parent)
            base_camera_title = item.findViewById(R.id.base_camera_title_title)

            base_camera_parent.setOnClickListener {
                // Reports the slot's title so the host can later pass the chosen image back to
                // setData under that same title.
                callback?.onAdd(layoutPosition, mDatas[layoutPosition].title)
            }
        }

        fun bindData(data: ImageTitleBean){
            base_camera_title.text = data.title
        }
    }

    inner class NormalHolder constructor(item: View): RecyclerView.ViewHolder(item){
        private val base_camera_parent: CardView // 卡片
        private val base_camera_image: ImageView // 图片
        private val base_camera_delete: ImageView // 删除

        init {
            base_camera_parent = item.findViewById(R.id.base_camera_parent)
            base_camera_image = item.findViewById(R.id.base_camera_image)
            base_camera_delete = item.findViewById(R.id.base_camera_delete)

            base_camera_parent.setOnClickListener {
                // A null image is passed on as an empty string, so onOpen always receives a
                // non-null value.
                callback?.onOpen(layoutPosition, mDatas[layoutPosition].image ?: "")
            }

            base_camera_delete.setOnClickListener {
                // Clearing the image makes getItemViewType return TYPE_ADD for this position, so
                // notifyItemChanged rebinds the slot as a titled add tile.
                mDatas[layoutPosition].image = null // 置空图片
                notifyItemChanged(layoutPosition)
            }
        }

        fun bindData(data: ImageTitleBean){
            Glide.with(context).load(data.image).error(R.drawable.base_default).into(base_camera_image)
        }
    }

    companion object{
        const val TYPE_ADD = 0
        const val TYPE_NORMAL = 1
    }

    /**
     * The title is fixed and serves as the lookup key for setData; the mutable image decides which
     * tile type the slot shows.
     */
    data class ImageTitleBean constructor(val title: String, var image: String?)

    private var callback: OnCameraTitleCallback? = null

    fun setOnCameraCallback(callback: OnCameraTitleCallback){
        this.callback = callback
    }

    interface OnCameraTitleCallback{
        fun onAdd(position: Int, data: String)
        fun onOpen(position: Int, data: String)
    }
}

/*
 * Shows picked images in a RecyclerView, followed by an add tile. Each entry in mDatas is a tagged
 * pair, and each holder turns that pair into a loadable path by prefixing server paths with the
 * file url. Add and open taps go to the callback set through setOnCameraCallback. A delete edits
 * mDatas directly and refreshes the whole list. The add tile disappears once maxCount images are
 * held.
 */
package com.evratia.main.widget.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.evratia.R
import com.evratia.main.common.CLTBaseUrlConfig

/**
 * maxCount sets how many images can be held before the add tile is dropped; firstShowCover shows
 * the tag view on the first image.
 */
class CameraImageAdapter(val maxCount: Int, val firstShowCover: Boolean = false) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    companion object {
        const val TYPE_ADD = 0
        const val TYPE_NORMAL = 1
    }

    /**
     * Taken from the parent in onCreateViewHolder, which runs before any bind, and used by Glide
     * in NormalHolder.bindData.
     */
    private lateinit var context: Context
    // first: 1 = full local path, 2 = server path that needs the file url prefix
    var mDatas: ArrayList<Pair<Int, String>> = ArrayList()
    private var callback: OnCameraCallback? = null

    public fun addData(data: String) {
        mDatas.add(Pair(1, data))
        notifyDataSetChanged()
    }

    public fun addDataUrl(url: String) {
        mDatas.add(Pair(2, url))
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        context = parent.context
        return when (viewType) {
            TYPE_ADD -> AddHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_picture_select_add_push, parent, false))
            else -> NormalHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_picture_select_normal_push, parent, false))
        }
    }

    override fun getItemCount(): Int {
        // Adds one slot for the add tile while below maxCount: with maxCount 9 and 3 images the
        // count is 4, but with 9 images it is 9, so there is no add tile.
        return if (mDatas.size >= maxCount) mDatas.size else mDatas.size + 1
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (getItemViewType(position)) {
            TYPE_NORMAL -> {
                val normalHolder: NormalHolder = holder as NormalHolder
                val data = mDatas.get(position)
                normalHolder.bindData(data)
            }

            TYPE_ADD -> {
                val addHolder: AddHolder = holder as AddHolder
                addHolder.bindData()
            }
        }
    }

    override fun getItemViewType(position: Int): Int {
        // The add tile sits in the slot just past the last image, so it only appears when
        // getItemCount has reserved that slot.
        return if (position == mDatas.size) TYPE_ADD else TYPE_NORMAL
    }

    inner class AddHolder(item: View) : RecyclerView.ViewHolder(item) {
        private var base_camera_parent: CardView = item.findViewById(me.calvitra.app.R.id.base_camera_parent)

        init {
            // With no callback set, a tap on the add tile does nothing.
            base_camera_parent.setOnClickListener { callback?.onAdd() }
        }

        fun bindData() {

        }
    }

    inner class NormalHolder(item: View) : RecyclerView.ViewHolder(item) {
        private var base_camera_parent: CardView = item.findViewById(me.calvitra.app.R.id.base_camera_parent)
        private var base_camera_image: ImageView = item.findViewById(me.calvitra.app.R.id.base_camera_image)
        private var base_camera_delete: ImageView = item.findViewById(me.calvitra.app.R.id.base_camera_delete)
        private var base_camera_tag: TextView = item.findViewById(me.calvitra.app.R.id.base_camera_tag)

        init {
            base_camera_parent.setOnClickListener {
                if (callback == null) return@setOnClickListener
                val layoutPosition = layoutPosition
                // Resolves the tapped entry and every other entry the same way bindData does, so
                // the callback gets a loadable path plus the full list for browsing.
                val path = mDatas.get(layoutPosition).let { if (it.first == 2) CLTBaseUrlConfig.getFileUrl() + it.second else it.second }
                val paths = mDatas.map { if (it.first == 2) CLTBaseUrlConfig.getFileUrl() + it.second else it.second }

                callback?.onOpen(layoutPosition, path, paths)
            }

            base_camera_delete.setOnClickListener {
                // Removes by the current layoutPosition and rebinds everything, so the add tile
                // comes back if the count drops below maxCount; this works even with no callback
                // set.
                mDatas.removeAt(layoutPosition)
                notifyDataSetChanged()
            }
        }

        fun bindData(data: Pair<Int, String>) {
            val path = if (data.first == 2) CLTBaseUrlConfig.getFileUrl() + data.second else data.second
            Glide.with(context).load(path).error(R.drawable.base_default).into(base_camera_image)
            // Only position 0 gets the tag, and only when firstShowCover is set; hiding it in
            // every other case stops recycled views from keeping a stale tag.
            if (firstShowCover && layoutPosition == 0) base_camera_tag.visibility = View.VISIBLE else base_camera_tag.visibility = View.GONE
        }
    }

    interface OnCameraCallback {
        fun onAdd()
        fun onOpen(position: Int, data: String, datas: List<String>)
    }

    /**
     * 设置代理对象
     *
     * @param callback
     */
    public fun setOnCameraCallback(callback: OnCameraCallback) {
        this.callback = callback
    }
}

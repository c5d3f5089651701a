/*
 * Shows picked images or videos as thumbnails, followed by an add tile that opens the picker. The
 * adapter registers itself as the picker's SelectCallBack, so a tap on the add tile leads to
 * onSelect. onSelect appends the results to mDatas, refreshes the list and reports the first new
 * item through addListener. Item count, view type and the delete handler all read mDatas and
 * maxCount together to decide whether the trailing add tile exists.
 */
package com.evratia.app.me.update.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.cardview.widget.CardView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.evratia.R
import me.calvitra.lib_base.utils.glideOptions
import me.calvitra.lib_image_select.bean.ImageSelectBean
import me.calvitra.lib_image_select.callback.SelectCallBack
import me.calvitra.lib_image_select.enums.Type
import me.calvitra.lib_image_select.utils.ImageSelectManager
import me.calvitra.lib_image_select.utils.MediaUtil

class PersonalInfoPicSelectAdapter(val activity: FragmentActivity, val type: Type, val maxCount: Int, val addListener: (bean: ImageSelectBean?)->Unit) : RecyclerView.Adapter<RecyclerView.ViewHolder>(), SelectCallBack {
    private val context: Context = activity
    /**
     * Backing list for the thumbnails; getData and the data property hand out this same list, so
     * outside edits change the adapter without any notify call.
     */
    private val mDatas: ArrayList<ImageSelectBean> = ArrayList()
    /**
     * Built once with this adapter as its callback, so every pick started from the add tile
     * returns through onSelect below.
     */
    private val select = ImageSelectManager(activity).original(true).onSetCallbackListener(this)
    /**
     * View type ids: TYPE_Add is the trailing upload tile, TYPE_Normal a thumbnail of one item in
     * mDatas.
     */
    companion object {
        const val TYPE_Add = 0
        const val TYPE_Normal = 1
    }

    /**
     * Replaces the contents with the elements of data, keeping the same backing list, and redraws
     * every row.
     */
    @SuppressLint("NotifyDataSetChanged")
    fun setData(data: List<ImageSelectBean>) {
        mDatas.clear()
        mDatas.addAll(data)
        notifyDataSetChanged()
    }

    fun getData(): ArrayList<ImageSelectBean> = mDatas
    /**
     * JvmName renames the accessors to dataValue so the getter does not clash on the JVM with the
     * explicit getData() above; the setter goes through setData, copying elements instead of
     * keeping the caller's list.
     */
    var data: ArrayList<ImageSelectBean>
        @JvmName("dataValue") get() = mDatas
        @JvmName("dataValue") set(value) = setData(value)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val holder: RecyclerView.ViewHolder
        if (viewType == TYPE_Add) holder = AddHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_image_updateresume_add, parent, false))
        else holder = NormalHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_image_select_normal, parent, false))
        return holder
    }

    // One extra slot for the add button until maxCount is reached
    override fun getItemCount(): Int {
        // With maxCount 3, two items give 3 rows, the third being the add tile; three or more
        // items give exactly that many rows and no add tile.
        return if (mDatas.size >= maxCount) mDatas.size
        else mDatas.size + 1
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (getItemViewType(position)) {
            TYPE_Add -> (holder as AddHolder).bindData()
            TYPE_Normal -> (holder as NormalHolder).bindData(mDatas[position])
        }
    }

    /**
     * The add tile is the row just past the last item; when the list is full getItemCount ends
     * before that index, so TYPE_Add is never asked for.
     */
    override fun getItemViewType(position: Int) = if (position == mDatas.size) TYPE_Add else TYPE_Normal

    /**
     * A null result adds nothing but still refreshes and calls addListener with null; otherwise
     * addListener receives the first picked item.
     */
    @SuppressLint("NotifyDataSetChanged")
    override fun onSelect(selected: MutableList<ImageSelectBean>?) {
        selected?.let { mDatas.addAll(it) }
        notifyDataSetChanged()
        addListener(selected?.firstOrNull())
    }
    override fun onCancel() {}

    inner class AddHolder(item: View): RecyclerView.ViewHolder(item) {
        private val image_select_type_content: TextView = item.findViewById(R.id.image_select_type_content)
        private val image_select_btn: CardView = item.findViewById(R.id.image_select_btn)

        init {
            image_select_btn.setOnClickListener {
                when(type) {
                    // Only Images and Videos open the picker, each with the argument 1; any other
                    // type makes the tap do nothing.
                    Type.Images -> select.openImage(1)
                    Type.Videos -> select.openVideo(1)
                    else -> {}
                }
            }
        }
        fun bindData() {
            // The label follows the adapter's type; for other types the text is left as inflated.
            if (type == Type.Images) image_select_type_content.text = "上传图片"
            else if (type == Type.Videos) image_select_type_content.text = "上传视频"
        }
    }

    inner class NormalHolder(item: View): RecyclerView.ViewHolder(item) {
        private val image_select_delete: ImageView = item.findViewById(R.id.image_select_delete)
        private val image_select_iv: ImageView = item.findViewById(R.id.image_select_iv)
        private val image_select_play: AppCompatImageView = item.findViewById(R.id.image_select_play)

        init {
            image_select_delete.setOnClickListener {
                notifyItemRemoved(layoutPosition)
                // With maxCount 3, deleting from a full list of 3 leaves 2, so an add row is
                // announced at index 2; below the limit the add row already existed.
                mDatas.removeAt(layoutPosition)
                // a full list gets its add slot back
                if (mDatas.size == maxCount - 1) notifyItemInserted(mDatas.size)
            }
            image_select_iv.setOnClickListener {
                // Images open a photo viewer over the whole list starting at the tapped item;
                // videos are shown from their path alone.
                when (mDatas[layoutPosition].type) {
                    Type.Images -> MediaUtil.instance().showBigPhotoList(activity, mDatas, mDatas[layoutPosition])
                    Type.Videos -> MediaUtil.instance().showVideo(activity,null, mDatas[layoutPosition].path)
                    else -> {}
                }
            }
        }
        fun bindData(data: ImageSelectBean) {
            // Images and videos both load their path through Glide with the shared glideOptions
            // into the same thumbnail view.
            if (data.type == Type.Images) Glide.with(context).load(data.path).apply(glideOptions).into(image_select_iv)
            else if (data.type == Type.Videos) Glide.with(context).load(data.path).apply(glideOptions).into(image_select_iv)

            // The play overlay appears on video thumbnails only.
            image_select_play.visibility = if (data.type == Type.Videos) View.VISIBLE else View.GONE
        }
    }

}

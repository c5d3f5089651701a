/*
 * Shows picked images or videos in a RecyclerView and, outside show mode, adds a trailing add cell
 * while fewer than maxCount items are held. Tapping the add cell opens ImageSelectManager for the
 * remaining slots, and its results come back through onSelect, which rewrites each path and
 * appends the bean. Normal cells load thumbnails with Glide. Their delete button removes an entry
 * with fine-grained notifications, and tapping the thumbnail forwards to the show callback. Every
 * path reads and writes the shared mDatas list, and the position equal to mDatas.size is the add
 * cell.
 */
package me.calvitra.lib_base.widget.picture_image

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.annotation.LayoutRes
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.RecyclerView.ViewHolder

import com.bumptech.glide.Glide

import me.calvitra.lib_base.R
import me.calvitra.lib_core.data.file.FileManager
import me.calvitra.lib_image_select.bean.ImageSelectBean
import me.calvitra.lib_image_select.callback.OnImageSelectCallback
import me.calvitra.lib_image_select.callback.OnImageShowCallback
import me.calvitra.lib_image_select.callback.SelectCallBack
import me.calvitra.lib_image_select.enums.Type
import me.calvitra.lib_image_select.utils.ImageSelectManager

/**
 * Passing -1 for layout_add or layout_normal selects the library default layouts in init.
 */
class PictureSelectAdapter(val context: FragmentActivity, val type:Type, // 数据类型
                           val maxCount:Int,
                           @LayoutRes var layout_add:Int,
                           @LayoutRes var layout_normal:Int,
                           val firstShowCover:Boolean = false,
                           val isOriginal:Boolean = false,
                           val singleSelect:Boolean = false,
                           val isShow:Boolean = false// 是否是展示而不是选择

) : RecyclerView.Adapter<ViewHolder>(), SelectCallBack {
    /**
     * TYPE_ADD is only ever returned for the position one past the last data item.
     */
    companion object{
        const val TYPE_ADD = 0
        const val TYPE_NORMAL = 1
    }
    private var addListener: OnImageAddCallback? = null
    fun setOnImageAddCallback(listener:OnImageAddCallbackImpl){ this.addListener = listener }

    private var selectListener: OnImageSelectCallback? = null
    fun setOnSelectListener(listener: OnImageSelectCallback) {this.selectListener = listener}

    private var showListener: OnImageShowCallback? = null
    fun setOnImageShowCallback(listener: OnImageShowCallback) {this.showListener = listener}


    /**
     * Backing list shared by both holders and onSelect; position i in the grid is mDatas[i] for
     * every normal cell.
     */
    var mDatas = ArrayList<ImageSelectBean>()
    /**
     * No check against maxCount here; once the size reaches maxCount, getItemCount simply stops
     * adding the add cell.
     */
    fun addData(data: ImageSelectBean){
        mDatas.add(data)
        this.notifyDataSetChanged()
    }
    fun setData(datas:List<ImageSelectBean>){
        mDatas.clear()
        mDatas.addAll(datas)
        this.notifyDataSetChanged()
    }

    private val fileManager = FileManager()
    private val select: ImageSelectManager

    /**
     * Default layouts are resolved before any holder is created, and the adapter registers itself
     * so picker results arrive in onSelect.
     */
    init {
        if (layout_add == -1) layout_add = R.layout.image_item_select_add
        if (layout_normal == -1) layout_normal = R.layout.image_item_select_normal2
        select = ImageSelectManager(context).original(isOriginal).onSetCallbackListener(this)
    }

    override fun onCreateViewHolder(parent:ViewGroup, viewType:Int):ViewHolder {
        return when(viewType){
            TYPE_ADD -> {
                val view = LayoutInflater.from(parent.context).inflate(layout_add, parent, false)
                AddHolder(view)
            }
            TYPE_NORMAL -> {
                val view = LayoutInflater.from(parent.context).inflate(layout_normal, parent, false)
                NormalHolder(view)
            }
            else -> {
                val view = LayoutInflater.from(parent.context).inflate(layout_normal, parent, false)
                NormalHolder(view)
            }
        }
    }

    /**
     * With maxCount 9 and 3 items the count is 4, and the fourth row is the add cell; with 9
     * items, or in show mode, the count is just the data size.
     */
    override fun getItemCount():Int = if (mDatas.size < maxCount && isShow.not()) mDatas.size+1 else mDatas.size

    override fun onBindViewHolder(holder: ViewHolder, position:Int) {
        when(getItemViewType(position)){
            TYPE_ADD -> (holder as AddHolder).bindData()
            TYPE_NORMAL -> {
                holder as NormalHolder
                val o = mDatas[position]
                holder.bindData(o)
            }
        }
    }

    /**
     * When getItemCount adds no extra row, no bound position equals mDatas.size, so the add cell
     * never appears.
     */
    override fun getItemViewType(position:Int):Int {
        return if(position == mDatas.size){ // 添加按钮
            TYPE_ADD
        } else { // 普通布局
            TYPE_NORMAL
        }
    }

    inner class AddHolder(item: View) : ViewHolder(item), View.OnClickListener {
        var image_select_type_content:TextView? = null
        var image_select_btn:View? = null

        init {
            // The safe cast leaves the field null if the layout uses another view type, and
            // bindData then skips the label.
            image_select_type_content = itemView.findViewById<View>(R.id.image_select_type_content) as? TextView
            image_select_btn = itemView.findViewById(R.id.image_select_btn)
            image_select_btn?.setOnClickListener(this)
        }

        /**
         * For any other Type value the label keeps whatever text the layout inflated with.
         */
        fun bindData(){
            if (type == Type.Images) {
                image_select_type_content?.text = "上传图片"
            } else if (type == Type.Videos) {
                image_select_type_content?.text = "上传视频"
            } else if (type  == Type.ALL) {
                image_select_type_content?.text = "上传文件"
            }
        }

        override fun onClick(v:View) {
            if (v == image_select_btn) {
                // only opens the picker when a callback is set and does not handle the add itself
                if (addListener?.onAdd(type) != false) return
                when(type){
                    // Requests only the free slots, for example maxCount 9 with 3 chosen asks for
                    // 6, or exactly 1 when singleSelect is set.
                    Type.Images -> select.openImage(if (!singleSelect) maxCount - mDatas.size else 1)
                    Type.Videos -> select.openVideo(if (!singleSelect) maxCount - mDatas.size else 1)
                    Type.ALL -> select.openAll(if (!singleSelect) maxCount - mDatas.size else 1)
                    else -> {}
                }
            }
        }
    }

    inner class NormalHolder(item: View) : ViewHolder(item), View.OnClickListener {
        private var image_select_delete:View? = null
        private var image_select_iv:ImageView? = null
        private var image_select_play:ImageView? = null
        private val image_select_tag:View?

        init {
            image_select_delete = item.findViewById(R.id.image_select_delete)
            image_select_iv = item.findViewById<View>(R.id.image_select_iv) as? ImageView
            image_select_play = item.findViewById<View>(R.id.image_select_play) as? ImageView
            image_select_tag = item.findViewById(R.id.image_select_tag)

            image_select_iv?.setOnClickListener(this)
            image_select_delete?.setOnClickListener(this)
            // In show mode items cannot be removed, matching the missing add cell.
            if(isShow) image_select_delete?.visibility = View.GONE
        }

        fun bindData(data: ImageSelectBean) {
            when(data.type){
                Type.Images -> image_select_iv?.let { Glide.with(context).load(data.path).into(it) }
                Type.Videos -> image_select_iv?.let { Glide.with(context).load(data.path).into(it) }
                else -> {}
            }
            if (data.type == Type.Videos){
                image_select_play?.visibility = View.VISIBLE
            } else {
                image_select_play?.visibility = View.GONE
            }
            // The else branch matters because holders are recycled, so a tag shown for position 0
            // must be cleared when the holder is rebound elsewhere.
            if(firstShowCover && layoutPosition == 0){
                image_select_tag?.visibility = View.VISIBLE
            } else {
                image_select_tag?.visibility = View.GONE
            }
        }

        override fun onClick(v:View?) {
            // The position is read once so the notification, the removal and the later checks all
            // use the same index.
            val layoutPosition = layoutPosition
            if (v == image_select_delete) {
                notifyItemRemoved(layoutPosition) // 删除notify需要详细刷新
                val bean = mDatas.removeAt(layoutPosition)
                // a full grid gets its add row back, and a new first item shows the cover tag
                if (mDatas.size == maxCount - 1) notifyItemInserted(mDatas.size)
                if (firstShowCover && layoutPosition == 0 && mDatas.isNotEmpty()) notifyItemChanged(0)
                selectListener?.onDelete(bean)
            } else if (v == image_select_iv) {
                // Images pass the whole list so the viewer can page through it; videos pass only
                // the tapped bean.
                when(mDatas[layoutPosition].type){
                    Type.Images -> { showListener?.onImageCallback(mDatas[layoutPosition], mDatas) }
                    Type.Videos -> { showListener?.onVideoCallback(mDatas[layoutPosition]) }
                    else -> {}
                }
            }
        }
    }

    /**
     * The path of each returned bean is passed through FileManager.checkFilePath before the bean
     * is appended, then the whole grid is refreshed. A null list still triggers the refresh and is
     * forwarded as null.
     */
    override fun onSelect(selects: MutableList<ImageSelectBean>?) {
        selects?.let { beans->
            for (bean in beans) {
                PictureSelectUtils.setPath(bean, fileManager.checkFilePath(context, bean.path))
                mDatas.add(bean)
            }
        }
        notifyDataSetChanged()
        selectListener?.onSelect(selects)
    }
    /**
     * Cancelling the picker leaves mDatas and the grid unchanged.
     */
    override fun onCancel() {}
}

/*
 * Adapter for a fixed list of MenuBean cards, with the selection state kept in each bean's
 * isSelect. A card click runs the private currentMenu with isClick true and then calls listener.
 * The public currentMenu(index) runs the same logic with isClick false. bindData reads the bean's
 * color strings, so the notify call after a change is what repaints the cards. singleSelect and
 * singleMustSelect choose between multi-select, radio selection, and radio selection that can be
 * cleared.
 */
package me.calvitra.lib_base.ui.adapter

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView
import me.calvitra.lib_base.R
import me.calvitra.lib_common_ui.emoji.EmojiManager

/**
 * listener receives the position and bean after its isSelect has already been updated.
 */
class MenusAdapter(val mDatas: List<MenuBean>, var listener: (layoutPosition:Int, data: MenuBean)->Unit, var singleSelect: Boolean = false, var singleMustSelect: Boolean = true) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private lateinit var context: Context
    var manager: EmojiManager = EmojiManager.getInstance()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        this.context = parent.context
        return ItemHolder(LayoutInflater.from(context).inflate(R.layout.base_item_menus, parent, false))
    }

    override fun getItemCount(): Int {
        return mDatas.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder as ItemHolder).bindData(mDatas[position])
    }

    inner class ItemHolder(item: View): RecyclerView.ViewHolder(item) {
        private val menus_card : CardView
        private val menus_title: TextView

        init {
            menus_card = item.findViewById(R.id.menus_card)
            menus_title = item.findViewById(R.id.menus_title)

            menus_card.setOnClickListener(object: View.OnClickListener{
                override fun onClick(view: View?) {
                    val data = mDatas[layoutPosition]
                    currentMenu(data, layoutPosition, true)
                    listener.invoke(layoutPosition, data)
                }
            })
        }

        fun bindData(data: MenuBean) {
            // Color.parseColor throws IllegalArgumentException for a string it cannot parse, so
            // the MenuBean colors must be valid color strings.
            menus_card.setCardBackgroundColor(Color.parseColor(data.color))
            // The title text is set through EmojiManager's TextViewFilter rather than a direct
            // setText.
            manager.TextViewFilter(menus_title, data.title())
            menus_title.setTextColor(Color.parseColor(data.textColor))
        }
    }

    /**
     * @param current 需要选中的索引
     *
     * eg: 1、调用 currentMenu(index)
     *     2、为选中索引的MenuBean设置其isSelect为true,单选时其他MenuBean为false
     *     3、改变其颜色
     */
    fun currentMenu(current: Int) {
        // An index past the end returns with no change; for example, with 3 items, currentMenu(3)
        // does nothing.
        if (current > mDatas.size - 1) return

        currentMenu(mDatas[current], current, false)
    }

    /**
     * isClick only matters when the bean is already selected: a click can toggle it off, while a
     * programmatic call always selects it.
     */
    private fun currentMenu(data: MenuBean, layoutPosition: Int, isClick: Boolean) {
        if (!singleSelect) {// 多选
            // In multi-select, clicking a selected item clears it, and any other case sets it.
            data.isSelect = if (isClick && data.isSelect) false
            else true
        } else {// 单选
            // For example, with singleMustSelect false, clicking the selected item leaves no item
            // selected. With it true, the else branch re-selects the same item.
            if (isClick && data.isSelect && !singleMustSelect) { // 选择的是当前选中的,且没有强制要求选中
                data.isSelect = !data.isSelect
            } else {// 其他情况
                for (i in mDatas) i.isSelect = false
                data.isSelect = true
            }
        }

        // Multi-select changes only this bean, so one row is refreshed. Single select may also
        // clear the previously selected bean, so all rows are refreshed.
        if (!singleSelect) notifyItemChanged(layoutPosition)
        else notifyDataSetChanged()
    }
}

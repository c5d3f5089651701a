package me.calvitra.lib_common_ui.more_select.callback;

import me.calvitra.lib_common_ui.more_select.bean.MoreSelectData;
import me.calvitra.lib_common_ui.more_select.bean.MoreSelectData.ChildData;

public interface MoreSelectListener {
    /**
     * 需要第 level 级的子项, 取到后调用 BottomMoreSelectDialog.setChildData(level, list)
     * @param parent  第 level 级
     * @param current 上一级(其 currentSelect 是这一级的父项), 第 0 级时为 null
     */
    void getChildList(int level, MoreSelectData parent, MoreSelectData current);

    /**
     * 第 level 级的第 childIndex 项被选中; isCompleted: 这是最后一级
     */
    void onChildClick(int level, ChildData child, int childIndex, MoreSelectData parent, boolean isCompleted);
}

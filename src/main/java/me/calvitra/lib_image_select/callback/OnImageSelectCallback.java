/*
 * Listener the adapter notifies after picked files are added or a cell is deleted.
 */
package me.calvitra.lib_image_select.callback;

import java.util.List;

import me.calvitra.lib_image_select.bean.ImageSelectBean;

/** 选择列表的增删 */
public interface OnImageSelectCallback {
    void onSelect(List<ImageSelectBean> beans);

    void onDelete(ImageSelectBean bean);
}

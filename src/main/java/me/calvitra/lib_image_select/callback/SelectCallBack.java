/*
 * Receives the picker's outcome; onCancel also covers empty results and a missing picker app.
 */
package me.calvitra.lib_image_select.callback;

import java.util.List;

import me.calvitra.lib_image_select.bean.ImageSelectBean;

/** ImageSelectManager 的结果 */
public interface SelectCallBack {
    void onSelect(List<ImageSelectBean> beans);

    void onCancel();
}

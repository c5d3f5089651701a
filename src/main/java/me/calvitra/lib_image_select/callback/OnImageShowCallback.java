/*
 * Hooks the adapter calls when a selected cell is tapped; images also get the whole selected list.
 */
package me.calvitra.lib_image_select.callback;

import java.util.List;

import me.calvitra.lib_image_select.bean.ImageSelectBean;

/** 点击已选的图片/视频; 返回 true 表示已处理(不再打开默认预览) */
public interface OnImageShowCallback {
    boolean onImageCallback(ImageSelectBean image, List<ImageSelectBean> images);

    boolean onVideoCallback(ImageSelectBean video);
}

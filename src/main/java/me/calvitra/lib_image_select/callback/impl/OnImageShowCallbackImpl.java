/*
 * Preview hook whose two methods both return false, so the adapter falls back to its default image
 * or video preview.
 */
package me.calvitra.lib_image_select.callback.impl;

import java.util.List;

import me.calvitra.lib_image_select.bean.ImageSelectBean;
import me.calvitra.lib_image_select.callback.OnImageShowCallback;

/** 都不处理 */
public class OnImageShowCallbackImpl implements OnImageShowCallback {
    @Override
    public boolean onImageCallback(ImageSelectBean image, List<ImageSelectBean> images) { return false; }

    @Override
    public boolean onVideoCallback(ImageSelectBean video) { return false; }
}

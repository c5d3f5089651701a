/*
 * A PopupWindow with wrap-content width and a caller-given height that shows under an anchor view;
 * the anchor must be set with setAnchorView before show().
 */
package me.calvitra.lib_core.ui.pop;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

/** 弹窗: 设置 anchorView 后 show() */
public class PopWindowManager extends PopupWindow {
    private final From from;
    private View anchorView;

    public PopWindowManager(Context context, View contentView, From from, int height) {
        // The last argument makes the window focusable, so it takes key events such as back.
        super(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, height, true);
        this.from = from;
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Together with the background set above, this lets a touch outside the window dismiss it.
        setOutsideTouchable(true);
    }

    public View getAnchorView() { return anchorView; }

    public void setAnchorView(View anchorView) { this.anchorView = anchorView; }

    /** 在 anchorView 处弹出 */
    public void show() {
        // Without an anchor, or while already showing, show() does nothing. Only TOP is handled,
        // as a drop-down below the anchor.
        if (anchorView == null || isShowing()) return;
        if (from == From.TOP) showAsDropDown(anchorView);
    }
}

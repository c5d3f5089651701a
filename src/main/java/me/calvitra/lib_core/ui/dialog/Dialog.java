/*
 * Builds alert dialogs through one shared instance. buildDialog() wraps a custom view in an
 * AlertDialog with a transparent window and returns it unshown. show() builds and shows a message
 * dialog whose buttons pass the caller's data object back to the listener.
 */
package me.calvitra.lib_core.ui.dialog;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AlertDialog;

/** 对话框 */
public class Dialog {
    private static final Dialog INSTANCE = new Dialog();

    public static Dialog instance() { return INSTANCE; }

    /** 以自定义 View 为内容的对话框 (透明背景, 未显示) */
    public AlertDialog buildDialog(Context context, View view, boolean cancelable) {
        // The view is detached from any earlier parent, since a view that still has one cannot be
        // added to the dialog.
        if (view.getParent() instanceof ViewGroup) ((ViewGroup) view.getParent()).removeView(view);
        AlertDialog dialog = new AlertDialog.Builder(context).setView(view).setCancelable(cancelable).create();
        // The transparent window lets the custom view's own background and shape show instead of
        // the default dialog frame.
        if (dialog.getWindow() != null) dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        return dialog;
    }

    /**
     * 提示框并显示: 标题为空时不显示标题, cancel 为空时没有取消按钮;
     * 点击按钮回调 listener 的 onOk / onCancel, 参数为 data.
     */
    public AlertDialog show(Context context, String title, String content, String ok, String cancel,
                            boolean cancelable, OnClickListener listener, Object data) {
        // The positive button is always set. Both buttons pass data back unchanged and close the
        // dialog after the listener returns, as AlertDialog buttons do.
        AlertDialog.Builder builder = new AlertDialog.Builder(context).setMessage(content).setCancelable(cancelable)
                .setPositiveButton(ok, (d, w) -> { if (listener != null) listener.onOk(data); });
        if (!TextUtils.isEmpty(title)) builder.setTitle(title);
        // Only this button calls onCancel; dismissing with back or an outside tap calls neither
        // listener method.
        if (!TextUtils.isEmpty(cancel)) builder.setNegativeButton(cancel, (d, w) -> { if (listener != null) listener.onCancel(data); });
        return builder.show();
    }

    public interface OnClickListener {
        void onOk(Object data);

        void onCancel(Object data);
    }
}

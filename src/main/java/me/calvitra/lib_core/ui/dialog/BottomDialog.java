/*
 * Shows bottom sheet dialogs through one shared instance. show() puts any view into a new
 * BottomSheetDialog and shows it, and showMenu() builds a vertical list of text rows and hands it
 * to show(). Each menu row reports its index and text to the listener, then closes the dialog.
 */
package me.calvitra.lib_core.ui.dialog;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.material.bottomsheet.BottomSheetDialog;

import java.util.List;

/** 底部弹框 */
public class BottomDialog {
    private static final BottomDialog INSTANCE = new BottomDialog();

    public static BottomDialog instance() { return INSTANCE; }

    /** 以 view 为内容的底部弹框, 并显示 */
    public BottomSheetDialog show(Context context, View view) {
        // A view can have only one parent, so it is detached first; this lets the same view be
        // shown again in a later dialog.
        if (view.getParent() instanceof ViewGroup) ((ViewGroup) view.getParent()).removeView(view);
        // With a null context, the view's own context is used.
        BottomSheetDialog dialog = new BottomSheetDialog(context == null ? view.getContext() : context);
        dialog.setContentView(view);
        dialog.show();
        return dialog;
    }

    /** 底部菜单: 每项一行, 点击后回调 listener 并关闭 */
    public BottomSheetDialog showMenu(Context context, List<String> items, OnMenuItemClick listener) {
        // Unlike in show(), context must not be null here.
        float density = context.getResources().getDisplayMetrics().density;
        LinearLayout menu = new LinearLayout(context);
        menu.setOrientation(LinearLayout.VERTICAL);
        menu.setBackgroundColor(Color.WHITE);
        // A one-slot holder, so the click lambdas, made before the dialog exists, can reach it.
        // Clicks only arrive after show() has filled the slot.
        BottomSheetDialog[] dialog = new BottomSheetDialog[1];
        for (int i = 0; i < items.size(); i++) {
            // A 1 px divider goes between rows but not before the first, so three items give three
            // rows and two dividers.
            if (i > 0) {
                View line = new View(context);
                line.setBackgroundColor(0xFFEEEEEE);
                menu.addView(line, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
            }
            TextView item = new TextView(context);
            item.setText(items.get(i));
            item.setTextSize(16);
            item.setTextColor(0xFF333333);
            item.setGravity(Gravity.CENTER);
            final int position = i;
            item.setOnClickListener(v -> {
                // The listener runs before dismiss and receives the whole list, the index and that
                // item's text.
                if (listener != null) listener.onItemClick(items, position, items.get(position));
                dialog[0].dismiss();
            });
            // Each row is 50 dp high, for example 100 px at density 2.0.
            menu.addView(item, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (50 * density)));
        }
        dialog[0] = show(context, menu);
        return dialog[0];
    }

    public interface OnMenuItemClick {
        void onItemClick(List<String> list, int position, String item);
    }
}

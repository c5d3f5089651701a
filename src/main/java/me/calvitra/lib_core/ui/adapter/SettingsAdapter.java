/*
 * Shows a list of settings rows built in code, one SettingBean per row, and reports the tapped
 * row's bean to the callback. Holder builds a fixed-height horizontal row of icon, title, content
 * and trailing icon. onBindViewHolder fills that row from the bean at its position and sets the
 * click listener again. The list is kept as passed, so changes to it appear after the usual notify
 * calls.
 */
package me.calvitra.lib_core.ui.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/** 设置列表: 每行 图标 + 标题 + 内容 + 右侧图标, 点击回调该行 */
public class SettingsAdapter extends RecyclerView.Adapter<SettingsAdapter.Holder> {
    private final OnSettingCallback callback;
    /**
     * May be null; getItemCount then reports zero rows, so binding never reads it.
     */
    private final List<SettingBean> data;

    public SettingsAdapter(OnSettingCallback callback, List<SettingBean> data) {
        this.callback = callback;
        this.data = data;
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) { return new Holder(parent.getContext()); }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        SettingBean bean = data.get(position);
        holder.icon.setImageResource(bean.icon);
        holder.title.setText(bean.title);
        // A null content is shown as empty text.
        holder.content.setText(bean.content == null ? "" : bean.content);
        holder.right.setImageResource(bean.rightIcon);
        // The listener is replaced on every bind, so a recycled row reports the bean it shows now,
        // not one it showed before.
        holder.itemView.setOnClickListener(v -> { if (callback != null) callback.onSettingCallback(bean); });
    }

    @Override
    public int getItemCount() { return data == null ? 0 : data.size(); }

    public static class Holder extends RecyclerView.ViewHolder {
        final ImageView icon, right;
        final TextView title, content;

        Holder(Context context) {
            super(new LinearLayout(context));
            // Sizes are written in dp and multiplied by density. At density 2.0 the row is 104 px
            // high, with 32 px side padding and a 44 px icon.
            float dp = context.getResources().getDisplayMetrics().density;
            LinearLayout row = (LinearLayout) itemView;
            row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (52 * dp)));
            row.setGravity(Gravity.CENTER_VERTICAL);
            row.setPadding((int) (16 * dp), 0, (int) (16 * dp), 0);
            icon = new ImageView(context);
            title = new TextView(context);
            title.setTextColor(0xFF333333);
            title.setTextSize(15);
            title.setPadding((int) (12 * dp), 0, 0, 0);
            content = new TextView(context);
            content.setTextColor(0xFF999999);
            content.setTextSize(13);
            right = new ImageView(context);
            row.addView(icon, new LinearLayout.LayoutParams((int) (22 * dp), (int) (22 * dp)));
            // Width 0 with weight 1 lets the title take all the space the other views leave,
            // pushing content and the right icon to the end of the row.
            row.addView(title, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
            // Content gets no layout params, so it wraps its text.
            row.addView(content);
            row.addView(right, new LinearLayout.LayoutParams((int) (16 * dp), (int) (16 * dp)));
        }
    }

    public interface OnSettingCallback {
        void onSettingCallback(SettingBean bean);
    }

    /**
     * Immutable row data; icon and rightIcon are drawable resource ids passed to setImageResource.
     */
    public static class SettingBean {
        public final int icon;
        public final String title;
        public final int rightIcon;
        public final String content;

        public SettingBean(int icon, String title, int rightIcon, String content) {
            this.icon = icon;
            this.title = title;
            this.rightIcon = rightIcon;
            this.content = content;
        }

        /** 用于区分点击的行: 即标题 */
        public String value() { return title; }
    }
}

/*
 * Bottom-sheet cascading picker. showAllWith asks the listener for level 0's children, and the
 * caller answers with setChildData. Tapping a child stores it as that level's selection, clears
 * every deeper level and requests the next, until the last level reports isCompleted. titleData,
 * children and level are shared by the tab row and the list, and refresh redraws both from them;
 * completed() closes the sheet and returns the chosen chain.
 */
package me.calvitra.lib_common_ui.more_select;

import android.app.Activity;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetDialog;

import java.util.ArrayList;
import java.util.List;

import me.calvitra.lib_common_ui.R;
import me.calvitra.lib_common_ui.more_select.bean.MoreSelectData;
import me.calvitra.lib_common_ui.more_select.bean.MoreSelectData.ChildData;
import me.calvitra.lib_common_ui.more_select.callback.MoreSelectListener;

/**
 * 底部级联选择(如 国家/省/市/区): 每级的子项由 MoreSelectListener.getChildList 异步提供,
 * 选中一项后请求下一级, 最后一级选中时 onChildClick 的 isCompleted 为 true
 */
public class BottomMoreSelectDialog {
    private static final int SELECTED = 0xFF2F7CF6;
    private final Activity activity;
    private String title;
    private final List<MoreSelectData> titleData = new ArrayList<>();
    /**
     * Slot i holds level i's loaded children, or null before loading or after a pick at a
     * shallower level cleared it.
     */
    private final List<List<ChildData>> children = new ArrayList<>();
    private MoreSelectListener listener;
    private BottomSheetDialog dialog;
    private LinearLayout tabs;
    private final ChildAdapter adapter = new ChildAdapter();
    /**
     * The level whose tab is highlighted and whose children the list shows.
     */
    private int level = 0;

    public BottomMoreSelectDialog(Activity activity) { this.activity = activity; }

    public BottomMoreSelectDialog setTitle(String title) {
        this.title = title;
        return this;
    }

    public BottomMoreSelectDialog setTitleData(List<MoreSelectData> data) {
        titleData.clear();
        titleData.addAll(data);
        children.clear();
        // One null slot per level, so the set(level, …) calls in setChildData and select stay in
        // bounds.
        for (int i = 0; i < data.size(); i++) children.add(null);
        return this;
    }

    public BottomMoreSelectDialog setMoreSelectListener(MoreSelectListener listener) {
        this.listener = listener;
        return this;
    }

    /** 显示, 并请求第 0 级 */
    public void showAllWith() {
        View view = LayoutInflater.from(activity).inflate(R.layout.ui_more_select_dialog, null, false);
        ((TextView) view.findViewById(R.id.ui_more_select_title)).setText(title);
        tabs = view.findViewById(R.id.ui_more_select_tabs);
        RecyclerView list = view.findViewById(R.id.ui_more_select_list);
        list.setLayoutManager(new LinearLayoutManager(activity));
        list.setAdapter(adapter);
        dialog = new BottomSheetDialog(activity);
        dialog.setContentView(view);
        dialog.show();
        level = 0;
        refresh();
        // The third argument is the level above, which level 0 lacks, hence null; with no listener
        // or no levels, nothing is requested and the list stays empty.
        if (listener != null && !titleData.isEmpty()) listener.getChildList(0, titleData.get(0), null);
    }

    /** 第 level 级的子项到了: 显示这一级 */
    public void setChildData(int level, List<ChildData> data) {
        if (level < 0 || level >= titleData.size()) return;
        // The list is copied, and null becomes an empty list, which tab taps treat as loaded.
        children.set(level, data == null ? new ArrayList<>() : new ArrayList<>(data));
        // Arriving data switches the view to that level even if the user has moved to another tab.
        this.level = level;
        refresh();
    }

    /** 关闭, 返回各级已选中的项(从第 0 级起, 到第一个未选的级为止) */
    public List<ChildData> completed() {
        if (dialog != null) dialog.dismiss();
        List<ChildData> result = new ArrayList<>();
        for (MoreSelectData data : titleData) {
            // Stops at the first unselected level: with only the first two of three levels chosen,
            // two items are returned.
            if (data.getCurrentSelect() == null) break;
            result.add(data.getCurrentSelect());
        }
        return result;
    }

    private void select(int index) {
        // Kept in a local because the listener calls below may change level through setChildData.
        int current = level;
        ChildData child = children.get(current).get(index);
        titleData.get(current).setCurrentSelect(child);
        for (int i = current + 1; i < titleData.size(); i++) {
            titleData.get(i).setCurrentSelect(null);
            children.set(i, null);
        }
        refresh();
        // With four levels, only a pick at level 3 completes; picks at levels 0–2 request the next
        // level.
        boolean isCompleted = current == titleData.size() - 1;
        if (listener == null) return;
        listener.onChildClick(current, child, index, titleData.get(current), isCompleted);
        if (!isCompleted) listener.getChildList(current + 1, titleData.get(current + 1), titleData.get(current));
    }

    private void refresh() {
        if (tabs == null) return;
        tabs.removeAllViews();
        for (int i = 0; i < titleData.size(); i++) {
            // Tabs run up to the first unselected level: picks at levels 0 and 1 show tabs 0, 1
            // and 2, and the last tab shows its title.
            if (i > 0 && titleData.get(i - 1).getCurrentSelect() == null) break;
            MoreSelectData data = titleData.get(i);
            TextView tab = item(tabs);
            tab.setText(data.getCurrentSelect() == null ? data.getTitle() : data.getCurrentSelect().getData());
            tab.setTextColor(i == level ? SELECTED : Color.DKGRAY);
            final int index = i;
            tab.setOnClickListener(v -> {
                // A tap cannot move to a level still waiting for data.
                if (children.get(index) == null) return;
                level = index;
                refresh();
            });
            tabs.addView(tab, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        adapter.notifyDataSetChanged();
    }

    private TextView item(ViewGroup parent) {
        TextView tv = new TextView(parent.getContext());
        // 12dp in px, with a third more horizontally: at density 2, that is 24px vertical and 32px
        // horizontal.
        int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, parent.getResources().getDisplayMetrics());
        tv.setPadding(pad + pad / 3, pad, pad + pad / 3, pad);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        return tv;
    }

    private class ChildAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private List<ChildData> current() {
            // Empty while the level is unloaded, so the list shows nothing instead of failing.
            return level < children.size() && children.get(level) != null ? children.get(level) : new ArrayList<>();
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            TextView tv = item(parent);
            tv.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            RecyclerView.ViewHolder holder = new RecyclerView.ViewHolder(tv) {};
            tv.setOnClickListener(v -> {
                // NO_POSITION, which is seen while a refresh is pending, is ignored.
                int position = holder.getAdapterPosition();
                if (position != RecyclerView.NO_POSITION) select(position);
            });
            return holder;
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            ChildData child = current().get(position);
            TextView tv = (TextView) holder.itemView;
            tv.setText(child.getData());
            // Compared by reference, so a level reloaded with new ChildData objects shows no
            // highlight.
            tv.setTextColor(child == titleData.get(level).getCurrentSelect() ? SELECTED : Color.BLACK);
        }

        @Override
        public int getItemCount() { return current().size(); }
    }
}

/*
 * Shows one page of emoticons as grid cells built in code, with one extra cell after the items
 * that acts as delete. Each cell's text comes from the Display. A tap reports the item to the
 * listener, or null with isDelBtn true for the extra cell. The column count is only stored here
 * for the grid that hosts the adapter.
 */
package me.calvitra.lib_im.ui.layout.func.adapter;

import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/**
 * 一页表情的格子, 最后一格是删除键
 */
public class EmoticonsAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public static final int EMOTICON_CLICK_TEXT = 1;

    public interface EmoticonClickListener<T> {
        void onEmoticonClick(T t, int actionType, boolean isDelBtn);
    }

    /** 格子里显示的文字 */
    public interface Display<T> {
        CharSequence text(T t);
    }

    private final List<T> items;
    private final int columns;
    private final Display<T> display;
    private final EmoticonClickListener<T> listener;

    public EmoticonsAdapter(List<T> items, int columns, Display<T> display, EmoticonClickListener<T> listener) {
        this.items = items;
        this.columns = columns;
        this.display = display;
        this.listener = listener;
    }

    public int getColumns() { return columns; }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        TextView cell = new TextView(parent.getContext());
        // Cells are 48 dp high with 24 sp text, converted with the parent's display metrics.
        int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 48, parent.getResources().getDisplayMetrics());
        cell.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
        cell.setGravity(Gravity.CENTER);
        cell.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
        RecyclerView.ViewHolder holder = new RecyclerView.ViewHolder(cell) {};
        // The listener is set once per holder, so the position is read at tap time. NO_POSITION
        // during a pending layout change means the tap is ignored.
        cell.setOnClickListener(v -> {
            int position = holder.getAdapterPosition();
            if (position == RecyclerView.NO_POSITION || listener == null) return;
            // The cell after the last item is delete: with 20 items, position 20 gives a null item
            // and isDelBtn true.
            boolean isDel = position == items.size();
            listener.onEmoticonClick(isDel ? null : items.get(position), EMOTICON_CLICK_TEXT, isDel);
        });
        return holder;
    }

    /**
     * Binding only sets text; display must not be null for item cells.
     */
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ((TextView) holder.itemView).setText(position == items.size() ? "\u232B" : display.text(items.get(position)));
    }

    /**
     * One more than the item count for the delete cell, so an empty list still shows it.
     */
    @Override
    public int getItemCount() { return items.size() + 1; }
}

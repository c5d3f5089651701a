/*
 * A RecyclerView that keeps the caller's adapter apart from the one actually displayed. setAdapter
 * stores the data adapter and watches it, and checkEmpty swaps in the empty adapter while the data
 * adapter has no items. getAdapter() therefore returns whichever adapter is shown.
 */
package me.calvitra.lib_core.ui.recyclerview;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

/** 数据为空时显示 emptyAdapter 的 RecyclerView */
public class EmptyRecyclerView extends RecyclerView {
    private Adapter<?> dataAdapter;
    private Adapter<?> emptyAdapter;
    /**
     * Only count-changing events are observed; changed or moved ranges keep the count, so they
     * cannot switch between empty and data.
     */
    private final AdapterDataObserver observer = new AdapterDataObserver() {
        @Override public void onChanged() { checkEmpty(); }
        @Override public void onItemRangeInserted(int positionStart, int itemCount) { checkEmpty(); }
        @Override public void onItemRangeRemoved(int positionStart, int itemCount) { checkEmpty(); }
    };

    public EmptyRecyclerView(@NonNull Context context) { super(context); }

    public EmptyRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs) { super(context, attrs); }

    public EmptyRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyle) { super(context, attrs, defStyle); }

    public Adapter<?> getEmptyAdapter() { return emptyAdapter; }

    /**
     * Checks at once, so an already empty data adapter is replaced as soon as an empty adapter is
     * given.
     */
    public void setEmptyAdapter(Adapter<?> emptyAdapter) {
        this.emptyAdapter = emptyAdapter;
        checkEmpty();
    }

    @Override
    public void setAdapter(@Nullable Adapter adapter) {
        // Moves the observer from the old data adapter to the new one, so a replaced adapter can
        // no longer trigger swaps.
        if (dataAdapter != null) dataAdapter.unregisterAdapterDataObserver(observer);
        dataAdapter = adapter;
        if (adapter != null) adapter.registerAdapterDataObserver(observer);
        checkEmpty();
    }

    private void checkEmpty() {
        // The empty adapter is used only when a data adapter exists, has zero items and an empty
        // adapter is set. For example, inserting the first item fires onItemRangeInserted and
        // switches back to the data adapter.
        Adapter<?> shown = dataAdapter != null && dataAdapter.getItemCount() == 0 && emptyAdapter != null ? emptyAdapter : dataAdapter;
        // super is called directly, so the swap does not re-enter this class's setAdapter and
        // overwrite the data adapter.
        if (getAdapter() != shown) super.setAdapter(shown);
    }
}

// Stands in for AndroidSwipeLayout's com.daimajia.swipe.adapters.RecyclerSwipeAdapter: a RecyclerView adapter whose
// rows hold a SwipeLayout (id from getSwipeLayoutResourceId). mItemManger remembers which positions are open across
// recycling and, in Mode.Single, closes the other rows when one opens.
package com.daimajia.swipe.adapters;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.daimajia.swipe.SwipeLayout;
import com.daimajia.swipe.util.Attributes;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public abstract class RecyclerSwipeAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

    public final ItemManager mItemManger = new ItemManager();

    public abstract int getSwipeLayoutResourceId(int position);

    public Attributes.Mode getMode() {
        return mItemManger.mode;
    }

    public void setMode(Attributes.Mode mode) {
        mItemManger.mode = mode;
    }

    public class ItemManager implements SwipeLayout.SwipeListener {
        Attributes.Mode mode = Attributes.Mode.Single;
        private final Set<Integer> openPositions = new HashSet<>();
        /** the bound rows' swipe layouts and the position each shows */
        private final Map<SwipeLayout, Integer> shown = new HashMap<>();

        /** Called from each row's bind: ties the row's swipe layout to the position and shows its open state. */
        public void bind(View itemView, int position) {
            SwipeLayout swipe = itemView.findViewById(getSwipeLayoutResourceId(position));
            shown.put(swipe, position);
            swipe.addSwipeListener(this);
            if (openPositions.contains(position)) swipe.open(false); else swipe.close(false);
        }

        public void removeShownLayouts(SwipeLayout layout) {
            shown.remove(layout);
        }

        public void closeAllItems() {
            openPositions.clear();
            for (SwipeLayout layout : new ArrayList<>(shown.keySet())) layout.close(true);
        }

        @Override
        public void onOpen(SwipeLayout layout) {
            Integer position = shown.get(layout);
            if (position == null) return;
            if (mode == Attributes.Mode.Single) {
                openPositions.clear();
                for (SwipeLayout other : new ArrayList<>(shown.keySet())) if (other != layout) other.close(true);
            }
            openPositions.add(position);
        }

        @Override
        public void onClose(SwipeLayout layout) {
            openPositions.remove(shown.get(layout));
        }
    }
}

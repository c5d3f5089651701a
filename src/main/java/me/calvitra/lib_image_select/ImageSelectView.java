/*
 * Grid of selected media that builds its own ImageSelectAdapter and GridLayoutManager from XML
 * attributes, then hands all data access to that adapter. The constructor reads the styled
 * attributes once and finds the hosting Activity from the context. It then creates the adapter and
 * layout manager, and only after that attaches the adapter. Both data methods pass straight
 * through to the adapter, so the view keeps no list of its own.
 */
package me.calvitra.lib_image_select;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import me.calvitra.lib_image_select.adapter.ImageSelectAdapter;
import me.calvitra.lib_image_select.bean.ImageSelectBean;
import me.calvitra.lib_image_select.enums.Type;

/**
 * 自带 ImageSelectAdapter 的选择格子. 属性: image_select_type(images|videos|all), image_select_max_count(默认 9),
 * image_select_span_count(默认 4), image_select_layout_add / image_select_layout_normal(格子布局)
 */
public class ImageSelectView extends RecyclerView {
    private final ImageSelectAdapter selectAdapter;

    public ImageSelectView(Context context) { this(context, null); }

    public ImageSelectView(Context context, AttributeSet attrs) { this(context, attrs, 0); }

    public ImageSelectView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ImageSelectView, defStyle, 0);
        try {
            // The attribute indexes Type.values(). Math.min clamps it so that 0 gives Images, 1
            // gives Videos and any value of 2 or more gives ALL; for example, 5 becomes ALL.
            Type type = Type.values()[Math.min(2, a.getInt(R.styleable.ImageSelectView_image_select_type, 0))];
            selectAdapter = new ImageSelectAdapter(activity(context), type,
                    a.getInt(R.styleable.ImageSelectView_image_select_max_count, 9),
                    a.getResourceId(R.styleable.ImageSelectView_image_select_layout_add, R.layout.image_select_add),
                    a.getResourceId(R.styleable.ImageSelectView_image_select_layout_normal, R.layout.image_select_normal));
            setLayoutManager(new GridLayoutManager(context, a.getInt(R.styleable.ImageSelectView_image_select_span_count, 4)));
        } finally {
            // The TypedArray is recycled in finally, so it is returned even if building the
            // adapter throws.
            a.recycle();
        }
        setOverScrollMode(OVER_SCROLL_NEVER);
        setAdapter(selectAdapter);
    }

    /**
     * Steps through ContextWrapper layers, such as a themed wrapper, until it reaches an Activity.
     * The context given to the view must have an Activity in that chain, or the cast fails.
     */
    private static Activity activity(Context context) {
        while (context instanceof ContextWrapper && !(context instanceof Activity)) context = ((ContextWrapper) context).getBaseContext();
        return (Activity) context;
    }

    /** 已选的列表本身 */
    public ArrayList<ImageSelectBean> getDatas() { return selectAdapter.getDatas(); }

    /**
     * Replaces the adapter's contents with the non-null entries of the list; null clears it.
     */
    public void setDatas(List<ImageSelectBean> datas) { selectAdapter.setDatas(datas); }
}

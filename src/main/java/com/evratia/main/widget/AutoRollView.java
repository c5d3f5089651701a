/*
 * Shows a rolling window of adapter items: every 2000 ms one item is bound and appended with a
 * scale-in animation, and once showCount children are present the oldest is removed first. Message
 * 0 on the handler drives the loop: start() posts it, each pass reposts it, stop() removes it, and
 * detaching or attaching to the window pauses or resumes it. ViewHolders of removed children go
 * into caches and obtainView() hands them out again before asking the adapter for new ones.
 * isStart records whether a pass has kept the loop running.
 */
package com.evratia.main.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import java.util.LinkedList;

import me.calvitra.app.R;

/**
 * 实现垂直或者水平滚动加载列表
 */
public class AutoRollView extends LinearLayout {
    /** 显示个数 */
    private int showCount = 4;

    /** 是否已经开启滚动 */
    private boolean isStart = false;

    /** 当前下表位置 */
    int index = 0;
    /**
     * One queued message keeps the roll running, because each pass reposts itself after 2000 ms
     * until stop() or detaching from the window removes it.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            if (adapter == null || (adapter.getItemCount() <= 0)) {
                isStart = false;
                return;
            }

            // The loop goes on while items remain unshown, or without end when there are more
            // items than showCount. With 3 items and showCount 4, indexes 0 to 2 are added and at
            // index 3 the loop stops with 3 children; with 6 items it keeps rolling.
            if ((index < adapter.getItemCount()) || (adapter.getItemCount() > showCount)) {
                isStart = true;
                // 1.删除不需要的View
                if (msg.what == 0 && getChildCount() == showCount) {
                    View view = getChildAt(0);
                    removeViewAt(0);
                    caches.add((RecyclerView.ViewHolder) view.getTag());
                }

                // 2.复用新的条目
                if (index >= adapter.getItemCount()) index = 0;                     // 检测是否循环到最后
                RecyclerView.ViewHolder viewHolder = obtainView();
                adapter.onBindViewHolder(viewHolder, index);
                View view = viewHolder.itemView;
                // The tag is what lets step 1 recover this ViewHolder when the view is removed.
                view.setTag(viewHolder);
                addView(view);

                // 3.延迟2000毫秒
                sendEmptyMessageDelayed(0, 2000);

                // 4.下标加1
                index++;
            } else {
                isStart = false;
                return;
            }
        }
    };
    private LinkedList<RecyclerView.ViewHolder> caches = new LinkedList<>();
    private Adapter adapter;
    /** 分离窗口时是否正在滚动 */
    private boolean pausedByDetach = false;

    public AutoRollView(Context context) {
        this(context, null);
    }

    public AutoRollView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AutoRollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // 获取自定义属性
        initAttributes(attrs, defStyleAttr);

        init();
    }

    private void initAttributes(AttributeSet attrs, int defStyleAttr) {
        // showCount comes from the showCount attribute, defaulting to 4; the TypedArray is
        // recycled even if reading fails.
        TypedArray ta = getContext().getTheme().obtainStyledAttributes(attrs, R.styleable.AutoRollView, defStyleAttr, 0);
        try {
            this.showCount = ta.getInt(R.styleable.AutoRollView_showCount, 4);
        } finally {
            ta.recycle();
        }
    }

    private void init() {}

    public void setAdapter(Adapter adapter) {
        this.adapter = adapter;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (pausedByDetach) {
            pausedByDetach = false;
            handler.sendEmptyMessageDelayed(0, 2000);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Records whether a pass was pending, so onAttachedToWindow() resumes only a roll that was
        // running.
        pausedByDetach = handler.hasMessages(0);
        handler.removeMessages(0);
        super.onDetachedFromWindow();
    }

    @Override
    public void addView(View view) {
        view.setVisibility(View.INVISIBLE);
        super.addView(view);

        // Each new child grows from scale 0 to 1 over 500 ms, pivoting on its left edge and
        // bottom.
        PropertyValuesHolder scaleY = PropertyValuesHolder.ofFloat("scaleY", 0f, 1f);
        PropertyValuesHolder scaleX = PropertyValuesHolder.ofFloat("scaleX", 0f, 1f);
        ObjectAnimator animator = ObjectAnimator
                .ofPropertyValuesHolder(view, scaleX, scaleY)
                .setDuration(500);
        animator.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationStart(Animator animator) {
                        super.onAnimationStart(animator);
                        // 获取控件
                        View view = (View) ((ObjectAnimator) animator).getTarget();
                        view.setPivotX(0f);
                        view.setPivotY(view.getMeasuredHeight());
                    }
                });
        animator.start();

        view.setVisibility(View.VISIBLE);
    }

    /** 开始 */
    public void start() {
        // No second message is posted once a pass has marked the roll as running.
        if(isStart) return;
        handler.sendEmptyMessage(0);
    }

    /** 暂停 */
    public void stop() {
        handler.removeMessages(0);
        isStart = false;
    }

    /** 重新开始 */
    public void restart() {
        stop();
        index = 0;
        // Removed children are not put into caches, so new ViewHolders are created once caches is
        // empty.
        removeAllViews();
        isStart = false;
        start();
    }

    /** 清空对数据 */
    public void reset() {
        stop();
        index = 0;
        removeAllViews();
        isStart = false;
    }

    private RecyclerView.ViewHolder obtainView() {
        // Cached holders are reused oldest first; new ones are always requested with view type 0.
        if (caches.size() > 0) return caches.removeFirst();
        return adapter.onCreateViewHolder(this, 0);
    }

    public abstract static class Adapter {
        public abstract RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType);
        public abstract void onBindViewHolder(RecyclerView.ViewHolder holder, int position);
        public abstract int getItemCount();
    }

    /** 数据已经更新, 请调用 */
    public final void notifyDataSetChanged() {
        // Only restarts the loop when it has stopped, for example after an empty adapter or after
        // all items fit; existing children stay and index continues from where it was.
        if(!this.isStart) {
            this.isStart = false;
            start();
        }
    }
}

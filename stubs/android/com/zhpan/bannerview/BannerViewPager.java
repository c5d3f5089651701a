// Stands in for BannerViewPager 3.x (com.zhpan.bannerview.BannerViewPager): a ViewPager2 showing the adapter's
// pages, turning to the next page every few seconds while attached, resumed and untouched (back to the first
// after the last), reporting page taps, with a row of dots for the current page and optional rounded corners.
package com.zhpan.bannerview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Outline;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewOutlineProvider;
import android.widget.FrameLayout;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.viewpager2.widget.ViewPager2;

import java.util.Collections;
import java.util.List;

public class BannerViewPager<T> extends FrameLayout {

    public interface OnPageClickListener {
        void onPageClick(View clickedView, int position);
    }

    private static final int INTERVAL = 3000;
    private final ViewPager2 pager;
    private final Indicator indicator;
    private BaseBannerAdapter<T> adapter;
    private OnPageClickListener clickListener;
    private boolean autoPlay = true;
    private boolean looping;
    private Lifecycle lifecycle;
    private final LifecycleEventObserver lifecycleObserver = (owner, event) -> {
        if (event == Lifecycle.Event.ON_RESUME) startLoop();
        else if (event == Lifecycle.Event.ON_PAUSE || event == Lifecycle.Event.ON_DESTROY) stopLoop();
    };
    private final Runnable nextPage = new Runnable() {
        @Override
        public void run() {
            int count = getData().size();
            if (count < 2) return;
            // After the last page the stub jumps straight back to page 0 without a scroll, because
            // this adapter has no endless positions. The looping library keeps scrolling forward
            // instead.
            int next = (pager.getCurrentItem() + 1) % count;
            pager.setCurrentItem(next, next != 0);
            postDelayed(this, INTERVAL);
        }
    };

    public BannerViewPager(Context context) {
        this(context, null);
    }

    public BannerViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        pager = new ViewPager2(context);
        addView(pager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        indicator = new Indicator(context);
        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, indicator.sliderWidth, Gravity.BOTTOM);
        lp.bottomMargin = indicator.sliderWidth * 2;
        addView(indicator, lp);
        pager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                indicator.invalidate();
            }
        });
    }

    public BannerViewPager<T> setAdapter(BaseBannerAdapter<T> adapter) {
        this.adapter = adapter;
        return this;
    }

    public BaseBannerAdapter<T> getAdapter() {
        return adapter;
    }

    public BannerViewPager<T> setOnPageClickListener(OnPageClickListener listener) {
        clickListener = listener;
        if (adapter != null) adapter.clickListener = listener;
        return this;
    }

    /** Pauses the paging while the owner is paused, resumes it on resume. */
    public BannerViewPager<T> setLifecycleRegistry(Lifecycle lifecycle) {
        if (this.lifecycle != null) this.lifecycle.removeObserver(lifecycleObserver);
        this.lifecycle = lifecycle;
        lifecycle.addObserver(lifecycleObserver);
        return this;
    }

    public BannerViewPager<T> setAutoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;
        if (autoPlay) startLoop(); else stopLoop();
        return this;
    }

    public BannerViewPager<T> setRoundCorner(int radius) {
        setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), radius);
            }
        });
        setClipToOutline(true);
        return this;
    }

    public BannerViewPager<T> setIndicatorVisibility(int visibility) {
        indicator.setVisibility(visibility);
        return this;
    }

    public BannerViewPager<T> setIndicatorSliderColor(int normalColor, int checkedColor) {
        indicator.normalColor = normalColor;
        indicator.checkedColor = checkedColor;
        indicator.invalidate();
        return this;
    }

    public BannerViewPager<T> setIndicatorSliderWidth(int width) {
        indicator.sliderWidth = width;
        indicator.invalidate();
        return this;
    }

    public BannerViewPager<T> setIndicatorHeight(int height) {
        indicator.getLayoutParams().height = height;
        indicator.requestLayout();
        return this;
    }

    /** Only mode 0 (the checked dot jumps to the new page) exists here. */
    public BannerViewPager<T> setIndicatorSlideMode(int mode) {
        return this;
    }

    /** 0: round dots; any other style: square dots. */
    public BannerViewPager<T> setIndicatorStyle(int style) {
        indicator.round = style == 0;
        indicator.invalidate();
        return this;
    }

    /** Builds the pager from the adapter and click listener set so far. */
    public void create() {
        adapter.clickListener = clickListener;
        pager.setAdapter(adapter);
        indicator.invalidate();
        startLoop();
    }

    public void refreshData(List<? extends T> list) {
        adapter.setData(list);
        pager.setCurrentItem(0, false);
        indicator.invalidate();
        startLoop();
    }

    public List<T> getData() {
        return adapter == null ? Collections.emptyList() : adapter.getData();
    }

    public int getCurrentItem() {
        return pager.getCurrentItem();
    }

    public void registerOnPageChangeCallback(ViewPager2.OnPageChangeCallback callback) {
        pager.registerOnPageChangeCallback(callback);
    }

    public void startLoop() {
        stopLoop();
        looping = autoPlay && getData().size() > 1;
        if (looping) postDelayed(nextPage, INTERVAL);
    }

    public void stopLoop() {
        looping = false;
        removeCallbacks(nextPage);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // a finger on the banner holds the page; the countdown starts again when it lifts
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) removeCallbacks(nextPage);
        else if (looping && (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL)) postDelayed(nextPage, INTERVAL);
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        startLoop();
    }

    @Override
    protected void onDetachedFromWindow() {
        stopLoop();
        super.onDetachedFromWindow();
    }

    /** One dot per page, the current one in the checked colour, centred at the bottom. */
    private class Indicator extends View {
        int normalColor = 0x88FFFFFF;
        int checkedColor = 0xFFFFFFFF;
        int sliderWidth;
        boolean round = true;
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

        Indicator(Context context) {
            super(context);
            sliderWidth = Math.round(6 * context.getResources().getDisplayMetrics().density);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            int count = getData().size();
            if (count < 2) return;
            float w = sliderWidth, h = getHeight(), radius = round ? Math.min(w, h) / 2 : 0;
            float x = (getWidth() - (count * 2 - 1) * w) / 2;
            for (int i = 0; i < count; i++, x += 2 * w) {
                paint.setColor(i == pager.getCurrentItem() ? checkedColor : normalColor);
                canvas.drawRoundRect(x, 0, x + w, h, radius, radius, paint);
            }
        }
    }
}

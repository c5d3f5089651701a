package me.calvitra.lib_core.app.impl;

import androidx.viewpager.widget.ViewPager;

/** ViewPager.OnPageChangeListener 的空实现, 只重写需要的方法 */
public class OnPageChangeListenerImpl implements ViewPager.OnPageChangeListener {
    @Override public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}
    @Override public void onPageSelected(int position) {}
    @Override public void onPageScrollStateChanged(int state) {}
}

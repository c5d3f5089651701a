/*
 * Switches the fragment shown in one container view, using the activity's or a parent fragment's
 * fragment manager, and remembers which fragment was put there last.
 */
package me.calvitra.lib_core.ui.fragment;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

/** 在一个容器里切换 Fragment */
public class FragmentManager {
    /**
     * Fully qualified because this class has the same simple name as the AndroidX type.
     */
    protected final androidx.fragment.app.FragmentManager fragmentManager;
    protected final int containerId;
    /** 当前显示的 Fragment */
    protected Fragment oldFragment;

    public FragmentManager(FragmentActivity activity, int containerId) {
        this.fragmentManager = activity.getSupportFragmentManager();
        this.containerId = containerId;
    }

    public FragmentManager(Fragment fragment, int containerId) {
        this.fragmentManager = fragment.getChildFragmentManager();
        this.containerId = containerId;
    }

    /** 用 fragment 替换容器中的内容, 并记为当前 Fragment */
    public void replaceFragment(Fragment fragment) {
        // Allowing state loss lets the switch run even after the host has saved its state, though
        // such a switch may be missing after restore. The commit is asynchronous, while
        // oldFragment is updated at once.
        fragmentManager.beginTransaction().replace(containerId, fragment).commitAllowingStateLoss();
        oldFragment = fragment;
    }

    /** 切换到 fragment (默认同 replaceFragment) */
    public void changeFragment(Fragment fragment) {
        // Instances are compared by reference, so selecting the current fragment again does
        // nothing.
        if (fragment != oldFragment) replaceFragment(fragment);
    }
}

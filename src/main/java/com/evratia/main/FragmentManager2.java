/*
 * Makes switching between fragments in one container keep every fragment alive: the current one is
 * hidden, the new one is added once and then shown, and oldFragment records which one is current.
 */
package com.evratia.main;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import me.calvitra.lib_core.ui.fragment.FragmentManager;

public class FragmentManager2 extends FragmentManager {
    public FragmentManager2(FragmentActivity fragmentActivity, int containerID) {
        super(fragmentActivity, containerID);
    }

    public FragmentManager2(Fragment fragment, int containerID) {
        super(fragment, containerID);
    }

    /** 切换Fragment */
    @Override
    public void changeFragment(Fragment fragment) {
        // Returns with no transaction when the target is already current, and also while
        // oldFragment is null, so this method only switches after oldFragment has been set.
        if(fragment == oldFragment || oldFragment == null) return;

        // 开启Fragment事物
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

        // 隐藏旧的fragment
        if(oldFragment != null) {
            fragmentTransaction.hide(oldFragment);
        }

        // 显示新的Fragment
        if(!fragment.isAdded()) {
            // The fragment is added only on its first display; adding an already added fragment
            // makes the fragment manager throw.
            fragmentTransaction.add(containerId, fragment);
        }

        // commitAllowingStateLoss lets the switch run even after the activity state was saved, at
        // the cost of the change possibly being lost on restore.
        fragmentTransaction.show(fragment).commitAllowingStateLoss();
        oldFragment = fragment;
    }
}

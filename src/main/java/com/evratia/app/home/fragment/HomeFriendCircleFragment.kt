/*
 * Supplies a fragment whose view is inflated from the friend circle layout with nothing bound to
 * it; initData and onCreate do nothing, and instance() just returns a new fragment with no
 * arguments.
 */
package com.evratia.app.home.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.evratia.R

import me.calvitra.lib_base.common.BaseFragment

class HomeFriendCircleFragment: BaseFragment() {

    override fun initView(inflater: LayoutInflater, container: ViewGroup?): View {
        val view = inflater.inflate(R.layout.fragment_home_friend_circle, container, false)
        return view
    }

    override fun initData(savedInstanceState: Bundle?) {
    }

    override fun onCreate() {
    }

    companion object {
        fun instance(): HomeFriendCircleFragment {
            return HomeFriendCircleFragment()
        }
    }

}

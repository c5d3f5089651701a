/*
 * Shows the city red-envelope page: initView inflates fragment_city_envelope without attaching it
 * to the container, and onCreate and initData add no further behaviour.
 */
package com.evratia.app.me.red_envelopes.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.evratia.R
import me.calvitra.lib_base.common.BaseFragment

/**
 * 同城红包
 */
class CityredenvelopeFragment : BaseFragment() {

    override fun onCreate() {

    }

    override fun initView(inflater: LayoutInflater, container: ViewGroup?): View {
        return inflater.inflate(R.layout.fragment_city_envelope, container, false)
    }

    override fun initData(savedInstanceState: Bundle?) {
    }

}

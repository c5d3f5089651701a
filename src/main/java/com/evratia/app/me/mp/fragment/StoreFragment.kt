/*
 * Shows a promotion page with a countdown toward a fixed instant, two promo lines with highlighted
 * figures, and a horizontal strip of avatar images. The companion factory packs three ints into
 * the arguments Bundle. onCreate unpacks them and builds the Timer, and initData then starts the
 * countdown and binds the views, so it relies on onCreate having run first.
 */
package com.evratia.app.me.mp.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.evratia.R
import com.evratia.app.me.mp.adapter.PeoplesAdapter
import kotlinx.android.synthetic.main.fragment_store.view.*
import me.calvitra.lib_base.common.BaseFragment
import me.calvitra.lib_core.data.StringManager
import me.calvitra.lib_core.date.Timer
import me.calvitra.lib_core.date.callback.ICountDownCallback

class StoreFragment : BaseFragment() {
    private var type = 0
    private var otherType = 10
    private var othersUserid: Int? = null
    private lateinit var timer: Timer
    private val peoples = arrayListOf(
        R.mipmap.icon_me_mp_sctorehead
    )
    private lateinit var peoplesAdapter: PeoplesAdapter
    override fun onCreate() {
        // Bundle.getInt gives 0 for a missing key, and instance stores a null user id as 0, so
        // othersUserid is never null after this block.
        arguments?.let {
            type = it.getInt("type")
            othersUserid = it.getInt("others")
            otherType = it.getInt("otherType")
        }
        timer = Timer(this)
    }

    override fun initView(inflater: LayoutInflater, container: ViewGroup?): View? {
        return inflater.inflate(R.layout.fragment_store, container, false)
    }

    override fun initData(savedInstanceState: Bundle?) {
        // Milliseconds from now until a fixed epoch-millisecond target. The value turns negative
        // once that instant has passed, and the division below truncates toward zero.
        val time: Long = 1625740506000- System.currentTimeMillis()
        timer.countDownTimer((time / 1000).toInt(), object : ICountDownCallback {
            override fun untilFinishedSecondes(seconds: Int) {
                // Splits the remaining seconds into two-digit fields: 3725 gives 01, 02 and 05.
                // Hours are not wrapped at 24, so 90000 shows 25.
                view!!.countdown_hour?.text = String.format("%02d", seconds / 3600)
                view!!.countdown_minute?.text = String.format("%02d", (seconds / 60) % 60)
                view!!.countdown_second?.text = String.format("%02d", (seconds % 60))
            }

            override fun finished() {
                view!!.time.text = "倒计时"
            }
        })

        view!!.store_conent.text = StringManager.Text("领188红包券0元抢购")
                .color("188", 0xFFFF9000.toInt())
                .color("0", 0xFFFF9000.toInt())
                .build()
        view!!.store_conent1.text = StringManager.Text("1162人已发起帮领活动")
                .color("1162人", 0xFFFF9000.toInt())
                .build()


        view!!.people.layoutManager = LinearLayoutManager(requireContext(),RecyclerView.HORIZONTAL,false)
        peoplesAdapter = PeoplesAdapter()
        view!!.people.adapter = peoplesAdapter
        peoplesAdapter.setData(peoples)

    }



    companion object {
        fun instance(type: Int, othersUserid: Int?, otherType: Int) = StoreFragment().apply {
                    arguments = Bundle().apply {
                        putInt("type", type)
                        putInt("others", othersUserid ?: 0)
                        putInt("otherType", otherType)
                    }
                }
    }
}

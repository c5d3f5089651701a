/*
 * Keeps a registry of auto-rolling comment views and banner pagers, each tagged with a position,
 * so they can be paused together. Views register through addTask, and registering the same view
 * again overwrites its position. stopTask pauses every entry outside one position, while clearTask
 * stops all entries and empties both maps.
 */
package com.evratia.app.home

import com.evratia.main.widget.AutoRollView
import com.zhpan.bannerview.BannerViewPager

object HomeRecManager {
    private val datasAutoRollView = linkedMapOf<AutoRollView, Int>()
    private val datasBannerViewPager = linkedMapOf<BannerViewPager<String>, Int>()

    fun addTask(barrage: AutoRollView, position: Int) {
        datasAutoRollView[barrage] = position
    }
    fun addTask(barrage: BannerViewPager<String>, position: Int) {
        datasBannerViewPager[barrage] = position
    }

    fun clearTask() {
        val rollIterator = datasAutoRollView.iterator()
        while (rollIterator.hasNext()) {
            val next = rollIterator.next()
            next.key.stop()
            rollIterator.remove()
        }
        val bannerIterator = datasBannerViewPager.iterator()
        while (bannerIterator.hasNext()) {
            val next = bannerIterator.next()
            next.key.stopLoop()
            bannerIterator.remove()
        }
    }

    /**
     * Entries at the given position are left running, not restarted: with banners at 0 and 1,
     * stopTask(1) stops only the banner at 0.
     */
    fun stopTask(position: Int) {
        for ((barrage, barragePos) in datasAutoRollView) {
            if (barragePos != position) barrage.stop()
        }
        for ((banner, bannerPos) in datasBannerViewPager) {
            if (bannerPos != position) banner.stopLoop()
        }
    }
}

/*
 * Two tabs of a ranking screen that share one fragment class. Each inflates item_empty, whose root
 * must be a TextView for the cast to succeed, and shows an empty-list message for its day.
 */
package clt.app.ui.me.heroes.list.tab

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.fragment.app.Fragment

import com.evratia.R

/** 英雄榜的一页 (今天/昨天). 服务端没有榜单接口, 只显示空榜提示 */
abstract class HeroesFragment(private val day: String) : Fragment() {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        (inflater.inflate(R.layout.item_empty, container, false) as TextView).apply { text = "${day}暂无上榜用户" }
}

class TodayHeroesFragment : HeroesFragment("今天")

class YesterdayHeroesFragment : HeroesFragment("昨天")

/*
 * Lists notification rows from the activity-scoped CloudcontractModel and sends each tap to a
 * screen chosen by the row's title. onCreate fetches the shared model. initView inflates the news
 * layout. initData builds a NewsAdapter whose callback picks the target activity, attaches it to
 * the RecyclerView and loads viewModel.newsMore.
 */
package com.evratia.app.me.cloud_contract_witness.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.evratia.R
import com.evratia.app.me.cloud_contract_witness.BasicInformationActivity
import com.evratia.app.me.cloud_contract_witness.CloudcontractModel
import com.evratia.app.me.cloud_contract_witness.ReportdeductionActivity
import com.evratia.app.me.cloud_contract_witness.SystembonusActivity
import com.evratia.app.me.cloud_contract_witness.adapter.NewsAdapter

import me.calvitra.lib_base.common.BaseFragment

class NewsFragment : BaseFragment() {
    private lateinit var viewModel: CloudcontractModel
    private lateinit var newsadapter:NewsAdapter
    override fun onCreate() {
        // Because the owner is the activity, this fragment and the other tabs work on one model
        // instance.
        viewModel = ViewModelProvider(requireActivity() as ViewModelStoreOwner, ViewModelProvider.AndroidViewModelFactory(requireActivity().application)).get(
            CloudcontractModel::class.java)
    }

    /**
     * 转为视图
     */
    override fun initView(inflater: LayoutInflater, container: ViewGroup?): View? {
        return inflater.inflate(R.layout.fragment_news, container, false)
    }

    override fun initData(bundle: Bundle?) {
        // Dispatches on item.title, not on position. Three exact title literals each map to their
        // own activity, and any other title is ignored. Reordering rows keeps the routing intact,
        // but renaming a title silently disables its tap.
        newsadapter=NewsAdapter{position,item->
            when(item.title){
                "系统加分提醒"->{
                    // Reached only when the title equals the first literal exactly.
                    SystembonusActivity.start(requireContext())
                }
                "举报扣分提醒"->{
                    // Reached only for the second literal.
                    ReportdeductionActivity.start(requireContext())
                }
                "见证提醒"->{
                    // The third literal reuses the same detail screen that the other two tabs
                    // open.
                    BasicInformationActivity.start(requireContext())
                }
            }
        }
        // requireView throws unless the view exists, so initData depends on initView having run
        // first.
        requireView().findViewById<RecyclerView>(me.calvitra.app.R.id.news_rec).layoutManager = LinearLayoutManager(requireContext())
        requireView().findViewById<RecyclerView>(me.calvitra.app.R.id.news_rec).adapter=newsadapter
        // Rows are shown only after this call.
        newsadapter.setData(viewModel.newsMore)
    }


}

/*
 * Shows a user's photos in a two-column staggered grid with pull-to-refresh and load-more, paging
 * through CLTRetrofitManager.getPicListData. The list and current page live in an activity-scoped
 * AlbumViewModel; the adapter is handed that list once and afterwards is only told to redraw. A
 * refresh resets the view model and adapter and then loads, while load-more just loads. The
 * adapter's isRefresh flag picks whether a reply replaces or appends data and which
 * SmartRefreshLayout animation ends.
 */
package com.evratia.app.me.mp.nvip.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.contract.ActivityResultContracts
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.evratia.R
import com.evratia.app.me.album.AlbumViewModel
import com.evratia.app.me.album.PictureDetailActivity
import com.evratia.app.me.album.adapter.MyAlbumAdapter
import com.evratia.main.net.CLTHttpObserver
import com.evratia.main.net.CLTRetrofitManager
import com.evratia.main.net.bean.circle.PicListDetail
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import me.calvitra.lib_base.common.BaseFragment
import me.calvitra.lib_core_ktx.toast2

class NPhotoFragment : BaseFragment() {
    companion object {
        /**
         * A null othersUserid is stored as 0, so after onCreate the field holds 0 rather than null
         * when no user was given.
         */
        fun instance(type: Int, othersUserid: Int?, otherType: Int): NPhotoFragment {
            val fragment = NPhotoFragment()
            val bundle = Bundle()
            bundle.putInt("type", type)
            bundle.putInt("others", othersUserid ?: 0)
            bundle.putInt("otherType", otherType)
            fragment.arguments = bundle
            return fragment
        }
    }

    private var type = 0            // 2:别人的相册
    private var othersUserid: Int? = null
    private lateinit var viewModel: AlbumViewModel
    private lateinit var adapter: MyAlbumAdapter
    private var otherType: Int = 10

    override fun onCreate() {
        arguments?.apply {
            type = this.getInt("type")
            othersUserid = this.getInt("others")
            otherType = this.getInt("otherType")
        }

        // Scoped to the activity, so the photo list and page number outlive this fragment's view
        // and are shared with anything else in the activity that asks for AlbumViewModel.
        viewModel = ViewModelProvider(requireActivity(), ViewModelProvider.AndroidViewModelFactory(requireActivity().application)).get(AlbumViewModel::class.java)
    }

    override fun initView(inflater: LayoutInflater, container: ViewGroup?): View {
        return inflater.inflate(R.layout.fragment_nphoto, container, false)
    }

    override fun initData(savedInstanceState: Bundle?) {
        val albumRec = requireView().findViewById<RecyclerView>(R.id.ablbum_rec)
        albumRec.layoutManager = StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL)
        // Only type 2 opens the detail screen in others mode with the stored user id; the launcher
        // is passed so the grid redraws on return.
        adapter = MyAlbumAdapter { position, detail ->
            if (type == 2) PictureDetailActivity.startOthers(requireContext(), startActivity, position, othersUserid) else PictureDetailActivity.start(requireContext(), startActivity, position)
        }
        albumRec.adapter = adapter
        adapter.setData(viewModel.picList)
        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishRefresh()

        getNewData()
        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).setOnRefreshListener { getNewData() }
        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).setOnLoadMoreListener { getData() }

    }

    private fun getNewData() {
        // Both resets run before getData, so the request reads the page number only after the view
        // model has been reset.
        viewModel.reset()
        adapter.reset()
        getData()
    }

    private fun getData() {
        // The user id is sent only for type 2; other types send null. The page advances only on
        // success, so after a failure the next load-more asks for the same page again.
        CLTRetrofitManager.getPicListData(requireActivity(), if(type == 2) othersUserid else null, viewModel.currentPage).subscribe(object : CLTHttpObserver<MutableList<PicListDetail>>() {
            override fun onSuccess(warning: String?, t: MutableList<PicListDetail>?) {
                // A reply can arrive after the view is destroyed, when requireView would throw.
                if (view == null) return
                if(adapter.isRefresh) {
                    viewModel.setData(t)
                    adapter.notifyDataSetChanged()
                    adapter.isRefresh = false
                    requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishRefresh(true)
                } else {
                    viewModel.addData(t)
                    adapter.notifyDataSetChanged()
                    requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishLoadMore(true)
                }

                // A null or empty reply ends paging: a page of 0 items disables further load-more,
                // yet addPage still runs.
                if((t?.size ?: 0) <= 0) requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishLoadMoreWithNoMoreData()
                viewModel.addPage()
            }

            override fun onError(errMessage: String?) {
                if (view == null) return
                toast2(errMessage)
                // isRefresh is not cleared on failure, so the next reply is still handled as a
                // refresh.
                if(adapter.isRefresh) requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishRefresh(false) else requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishLoadMore(false)
            }
        })
    }

    /**
     * Registered in a property initializer so it exists before the fragment starts, as the
     * Activity Result API requires; any result, cancel included, just redraws the grid.
     */
    private val startActivity = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
        adapter.notifyDataSetChanged()
    }
}

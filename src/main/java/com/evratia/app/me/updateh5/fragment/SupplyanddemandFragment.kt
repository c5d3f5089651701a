/*
 * Shows what the user can provide and what they need, using the list returned by one request:
 * entry 0 is the provide side and entry 1 the need side. Each entry shows as content text plus a
 * flexbox tag list. initData sets up the two adapters and click handlers, then loads the data. The
 * last response is kept in datas, so each edit screen receives its current entry. Edit screens
 * report back through the shared launcher. The MpUpdateModel is obtained scoped to the host
 * activity.
 */
package com.evratia.app.me.updateh5.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.activity.result.contract.ActivityResultContracts
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView

import com.evratia.R
import com.evratia.app.me.update.UpdateNeedActivity
import com.evratia.app.me.update.UpdateProvideActivity
import com.evratia.app.me.updateh5.MpUpdateModel
import com.evratia.app.me.updateh5.adapter.MeSupplyyanddemandAdapter
import com.evratia.main.net.CLTHttpObserver
import com.evratia.main.net.CLTRetrofitManager
import com.evratia.main.net.bean.userinfo.UserIcanprovide
import com.google.android.flexbox.FlexboxLayoutManager

import me.calvitra.lib_base.common.BaseFragment
import me.calvitra.lib_core_ktx.toast2

class SupplyanddemandFragment : BaseFragment() {
    private lateinit var provideAdapter: MeSupplyyanddemandAdapter
    private lateinit var needAdapter: MeSupplyyanddemandAdapter
    private lateinit var viewModel: MpUpdateModel
    /**
     * Holds the last successful response and is null until one arrives, so a click before then
     * passes a null entry.
     */
    private var datas : List<UserIcanprovide>? = null

    override fun onCreate() {
        // Using requireActivity() as the owner returns the same MpUpdateModel instance to every
        // fragment of that activity.
        viewModel = ViewModelProvider(requireActivity(), ViewModelProvider.AndroidViewModelFactory(requireActivity().application)).get(MpUpdateModel::class.java)
    }

    // Result codes 16 and 18 both reload the provide/need data
    private val startActivity = this.registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
        if (it.resultCode == 16) getIcanprovideData()
        else if (it.resultCode == 18) getIcanprovideData()
    }

    override fun initView(inflater: LayoutInflater, container: ViewGroup?): View = inflater.inflate(R.layout.fragment_supply_and_demand, container, false)

    override fun initData(savedInstanceState: Bundle?) {
        requireView().findViewById<RecyclerView>(R.id.me_mp_provide_rec).run {
            // Flexbox lets the tags wrap into rows instead of a single column.
            layoutManager = FlexboxLayoutManager(requireContext())
            provideAdapter = MeSupplyyanddemandAdapter()
            adapter = provideAdapter
        }

        requireView().findViewById<RecyclerView>(R.id.me_mp_need_ec).run {
            layoutManager = FlexboxLayoutManager(requireContext())
            needAdapter = MeSupplyyanddemandAdapter()
            adapter = needAdapter
        }
        
        requireView().findViewById<TextView>(R.id.i_can_provide).setOnClickListener {
            // getOrNull turns a missing or short list into a null entry instead of throwing.
            UpdateProvideActivity.start(requireContext(), startActivity, datas?.getOrNull(0))
        }
        requireView().findViewById<TextView>(R.id.i_have_a_need).setOnClickListener {
            UpdateNeedActivity.start(requireContext(), startActivity, datas?.getOrNull(1))
        }

        getIcanprovideData()
    }


    private fun getIcanprovideData(){
        CLTRetrofitManager.getIcanprovideData(this, null).subscribe(object : CLTHttpObserver<List<UserIcanprovide>>(){
            override fun onError(errMessage: String?) {
                toast2(errMessage)
            }

            override fun onSuccess(warning: String?, data: List<UserIcanprovide>?) {
                // Cached before the views are updated, and replaced as a whole, so a null body
                // clears it.
                datas = data
                // The receiver may be null, so every access is null-safe: a one-item list leaves
                // the need text as "" and the need tags empty.
                data?.getOrNull(0).run {
                    requireView().findViewById<TextView>(R.id.I_can_provide)?.text = this?.content?:""
                    provideAdapter.setData(this?.label_arr ?: emptyList())
                }
                data?.getOrNull(1).run {
                    requireView().findViewById<TextView>(R.id.I_have_a_need)?.text = this?.content?:""
                    needAdapter.setData(this?.label_arr ?: emptyList())
                }
            }
        })
    }
}

/*
 * Shows the user's work experience in a list with an empty-state placeholder and fills it from a
 * network request. Tapping an entry or the add text opens UpdateWorksActivity through the result
 * launcher. When that screen returns RESULT_OK, the list is fetched again. The view model is
 * scoped to the host activity, so every fragment of that activity asking for MpUpdateModel gets
 * the same instance.
 */
package com.evratia.app.me.updateh5.fragment

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts.StartActivityForResult
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager

import com.evratia.app.me.update.UpdateWorksActivity
import com.evratia.app.me.updateh5.MpUpdateModel
import com.evratia.app.me.updateh5.adapter.EmptyAdapter
import com.evratia.app.me.updateh5.adapter.MpWorkexperienceAdapter
import com.evratia.main.net.CLTHttpObserver
import com.evratia.main.net.CLTRetrofitManager
import com.evratia.main.net.bean.userinfo.UserWorkExperience

import me.calvitra.app.R
import me.calvitra.lib_base.common.BaseFragment
import me.calvitra.lib_core.ui.recyclerview.EmptyRecyclerView
import me.calvitra.lib_core_ktx.toast2

/**
 * 工作经历
 */
class WorkexperienceFragment: BaseFragment() {
    private lateinit var viewModel: MpUpdateModel
    private lateinit var workadapter: MpWorkexperienceAdapter
    private lateinit var emptyWAdapter: EmptyAdapter

    override fun onCreate() {
        // Using requireActivity() as the owner ties the model's life to the activity rather than
        // to this fragment.
        viewModel = ViewModelProvider(
            requireActivity(),
            ViewModelProvider.AndroidViewModelFactory(requireActivity().application)
        ).get(MpUpdateModel::class.java)
    }

    override fun initView(inflater: LayoutInflater, container: ViewGroup?): View {
        return inflater.inflate(com.evratia.R.layout.fragment_work_experience, container, false)
    }

    override fun initData(savedInstanceState: Bundle?) {
        // initData looks views up through requireView(), so it only works once the layout from
        // initView exists.
        requireView().findViewById<EmptyRecyclerView>(R.id.work_experience).layoutManager = LinearLayoutManager(requireContext())
        // The first lambda argument is ignored; the tapped entry is passed on so the edit screen
        // opens prefilled, and its result comes back through the shared launcher.
        workadapter = MpWorkexperienceAdapter { _, data ->
            UpdateWorksActivity.start(requireContext(), startActivity, data)
        }
        emptyWAdapter = EmptyAdapter()
        emptyWAdapter.setTipContent("暂无工作经历,请添加")
        // The empty adapter supplies the tip text shown while the work adapter has no items.
        requireView().findViewById<EmptyRecyclerView>(R.id.work_experience).emptyAdapter = emptyWAdapter
        requireView().findViewById<EmptyRecyclerView>(R.id.work_experience).adapter = workadapter

        requireView().findViewById<TextView>(R.id.works_experience).setOnClickListener {
            // Called without data, so the screen opens for adding a new entry; a RESULT_OK return
            // still triggers a reload.
            UpdateWorksActivity.start(requireContext() ,startActivity)
        }
        // Runs once when the data is first set up; after that, reloads happen only from the
        // launcher callback.
        getWorkExperienceData()
    }

    private fun getWorkExperienceData(){
        CLTRetrofitManager.getWorkExperienceData(this, null)
            .subscribe(object : CLTHttpObserver<UserWorkExperience>() {
                override fun onSuccess(warning: String?, t: UserWorkExperience?) {
                    // A null body passes null on to the adapter instead of skipping the update.
                    workadapter.setData(t?.lists)
                }

                override fun onError(errMessage: String?) {
                    // Failures only show a toast, and the list keeps whatever it held before.
                    toast2(errMessage)
                }
            })
    }


    // startActivityForResult
    private val startActivity: ActivityResultLauncher<Intent> = registerForActivityResult(StartActivityForResult()) {
        if (it.resultCode == Activity.RESULT_OK) {
            getWorkExperienceData()
        }
    }
}

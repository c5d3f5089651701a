/*
 * Shows three lists from the user's profile: education background, training experience and
 * professional certification. Each list is loaded from the server through CLTRetrofitManager and
 * shown in its own EmptyRecyclerView, with an EmptyAdapter tip set for when the list is empty.
 * Tapping a row opens that section's edit activity with the row's item, and tapping a header text
 * opens it with no item. All these launches share one result launcher, and the result code it gets
 * back decides which single list is fetched again.
 */
package com.evratia.app.me.updateh5.fragment

import android.app.Activity.RESULT_OK
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.activity.result.ActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager

import com.evratia.R
import com.evratia.app.me.mp.adapter.MpEducationRAdapter
import com.evratia.app.me.update.TrainingExperienceActivity
import com.evratia.app.me.update.UpdateEducationalActivity
import com.evratia.app.me.update.UpdateProfessionalActivity
import com.evratia.app.me.updateh5.MpUpdateModel
import com.evratia.app.me.updateh5.adapter.EmptyAdapter
import com.evratia.app.me.updateh5.adapter.MpEducationBAdapter
import com.evratia.app.me.updateh5.adapter.MpEducationEAdapter
import com.evratia.main.net.CLTHttpObserver
import com.evratia.main.net.CLTRetrofitManager
import com.evratia.main.net.bean.userinfo.UserBackgroundEducation
import com.evratia.main.net.bean.userinfo.UserProfessionalcertification
import com.evratia.main.net.bean.userinfo.UserTrainingExperience

import me.calvitra.app.R as AppR
import me.calvitra.lib_base.common.BaseFragment
import me.calvitra.lib_core.ui.recyclerview.EmptyRecyclerView
import me.calvitra.lib_core_ktx.toast2

class EducationandtrainingFragment: BaseFragment() {

    private lateinit var BAdapter: MpEducationBAdapter
    private lateinit var EAdapter: MpEducationEAdapter
    private lateinit var RAdapter: MpEducationRAdapter
    private lateinit var emptyBAdapter: EmptyAdapter
    private lateinit var emptyEAdapter: EmptyAdapter
    private lateinit var emptyRAdapter: EmptyAdapter
    private lateinit var edModel: MpUpdateModel
    /**
     * Must be registered before the fragment is started, which a field initializer ensures. A
     * result of RESULT_OK (-1) reloads education, 3 reloads training and 4 reloads certification.
     * Any other code, such as a cancel (0), reloads nothing.
     */
    private val startActivity = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result : ActivityResult ->
        if (result.resultCode == RESULT_OK){
            getEducationBackgroundData()//教育经历
        }else if (result.resultCode == 3){
            getTrainingExperienceData()//培训经历
        }
        else if (result.resultCode == 4){
            getProfessionalcertificationData()//职业认证
        }
    }
    override fun onCreate() {
        // Scoped to the host activity rather than the fragment, so other fragments of the same
        // activity get this same MpUpdateModel instance.
        edModel = ViewModelProvider(
                requireActivity(),
                ViewModelProvider.AndroidViewModelFactory(requireActivity().application)
        ).get(MpUpdateModel::class.java)
    }

    override fun initView(inflater: LayoutInflater, container: ViewGroup?): View = inflater.inflate(R.layout.fragment_education_and_training, container, false)

    /**
     * The three adapters are lateinit and assigned only here, so the fetch callbacks below depend
     * on this method having run first.
     */
    override fun initData(savedInstanceState: Bundle?) {

        requireView().findViewById<EmptyRecyclerView>(AppR.id.update_education_background).run {//教育经历
            layoutManager = LinearLayoutManager(requireContext())
            // The callback ignores its first argument and launches the education editor with the
            // tapped item through the shared launcher, so the editor's result reaches the callback
            // above.
            BAdapter = MpEducationBAdapter { _, item ->
                UpdateEducationalActivity.start(requireContext(), startActivity, item)
            }
            emptyBAdapter = EmptyAdapter()
            emptyBAdapter.setTipContent("暂无教育背景,请添加")
            // Each list gets its own EmptyAdapter, so each section can show its own tip text.
            emptyAdapter = emptyBAdapter
            setAdapter(BAdapter)
        }

        requireView().findViewById<EmptyRecyclerView>(AppR.id.update_training_experience).run {//培训经历
            layoutManager = LinearLayoutManager(requireContext())
            // Opens the training editor for the tapped item; the editor is expected to answer with
            // result code 3 for this list to refresh.
            EAdapter = MpEducationEAdapter { _, item ->
                TrainingExperienceActivity.start(requireContext(), startActivity, item)
            }
            emptyEAdapter = EmptyAdapter()
            emptyEAdapter.setTipContent("暂无培训经历,请添加")
            emptyAdapter = emptyEAdapter
            setAdapter(EAdapter)
        }

        requireView().findViewById<EmptyRecyclerView>(AppR.id.update_professional_certification).run {//职业认证
            layoutManager = LinearLayoutManager(requireContext())
            // Opens the certification editor for the tapped item; only result code 4 refreshes
            // this list.
            RAdapter = MpEducationRAdapter { _, item ->
                UpdateProfessionalActivity.start(requireContext(), startActivity, item)
            }
            emptyRAdapter = EmptyAdapter()
            emptyRAdapter.setTipContent("暂无职业认证,请添加")
            emptyAdapter = emptyRAdapter
            setAdapter(RAdapter)
        }

        // Launching without an item opens the editor for adding a new entry.
        requireView().findViewById<TextView>(AppR.id.educational_experience).setOnClickListener {
            UpdateEducationalActivity.start(requireContext(), startActivity)
        }
        requireView().findViewById<TextView>(AppR.id.training_experience).setOnClickListener {
            TrainingExperienceActivity.start(requireContext(), startActivity)
        }
        requireView().findViewById<TextView>(AppR.id.professional_certification).setOnClickListener {
            UpdateProfessionalActivity.start(requireContext(), startActivity)
        }
        // The three requests run independently and may finish in any order. Each one fills only
        // its own adapter.
        getEducationBackgroundData()//教育经历
        getTrainingExperienceData()//培训经历
        getProfessionalcertificationData()//职业认证
    }

    private fun getEducationBackgroundData() {//教育经历
        // Null entries in the response list are dropped by filterNotNull. A null response or a
        // null list passes null on to setData.
        CLTRetrofitManager.getEducationBackgroundData(this, null)//教育经历
            .subscribe(object : CLTHttpObserver<UserBackgroundEducation>() {
                override fun onSuccess(warning: String?, t: UserBackgroundEducation?) {
                    BAdapter.setData(t?.lists?.filterNotNull())
                }

                override fun onError(errMessage: String?) {
                    // On failure the error text is shown as a toast, and the list keeps whatever
                    // it showed before.
                    this.toast2(errMessage)
                }

            })
    }
    private fun getTrainingExperienceData() {//培训经历
        // Follows the same flow as the education request, but fills the training adapter.
        CLTRetrofitManager.getTrainingExperienceData(this, null)//培训经历
            .subscribe(object : CLTHttpObserver<UserTrainingExperience>() {
                override fun onSuccess(warning: String?, t: UserTrainingExperience?) {
                    EAdapter.setData(t?.lists?.filterNotNull())
                }

                override fun onError(errMessage: String?) {
                    this.toast2(errMessage)
                }

            })
    }
    private fun getProfessionalcertificationData() {//职业认证
        CLTRetrofitManager.getProfessionalcertificationData(this, null)//职业认证
            .subscribe(object : CLTHttpObserver<UserProfessionalcertification>() {
                override fun onSuccess(warning: String?, t: UserProfessionalcertification?) {
                    // Unlike the two methods above, this passes the certification list to setData
                    // as received, without filtering out null entries.
                    RAdapter.setData(t?.lists)
                }

                override fun onError(errMessage: String?) {
                    // As in the other two requests, failure only shows the error message and
                    // leaves the list unchanged.
                    this.toast2(errMessage)
                }

            })
    }
}

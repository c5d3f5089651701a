/*
 * Shows a witness record screen with a horizontal row of people avatars, a work-details list that
 * expands and collapses, an attachment section that shows and hides, a report menu and a
 * revoke-witness dialog. Two Boolean LiveData flags in the activity's view model drive the two
 * toggles. A click flips a flag, and the observer redraws the matching section, so the UI follows
 * the view model state. Revoking shows a dialog, and either confirming or cancelling it switches
 * the status views to their revoked state.
 */
package com.evratia.app.me.cloud_contract_witness

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import com.evratia.R
import com.evratia.app.me.cloud_contract_witness.adapter.WorkdetailsAdapter
import com.evratia.app.me.mp.adapter.PeoplesAdapter
import com.google.android.material.bottomsheet.BottomSheetDialog
import kotlinx.android.synthetic.main.activity_basic_information.*
import me.calvitra.lib_base.common.BaseActivity
import me.calvitra.lib_base.statusbar.StatusBarManager
import me.calvitra.lib_core.ui.dialog.BottomDialog
import me.calvitra.lib_core_ktx.gone
import me.calvitra.lib_core_ktx.visible

class BasicInformationActivity : BaseActivity() {
    companion object {
        fun start(context: Context) {
            val intent = Intent(context, BasicInformationActivity::class.java)
            context.startActivity(intent)
        }
    }

    private lateinit var viewModel: CloudcontractModel
    /**
     * Holds a single drawable resource id, so the avatar row shows one item.
     */
    private val peoples = arrayListOf(R.mipmap.icon_me_mp_sctorehead)

    private lateinit var peoplesAdapter: PeoplesAdapter
    private lateinit var workdetailsAdapter: WorkdetailsAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The view model comes from a ViewModelProvider tied to this activity, so the two toggle
        // flags keep their values across configuration changes. It is created before initView,
        // which observes it.
        viewModel = ViewModelProvider(this, ViewModelProvider.AndroidViewModelFactory(application)).get(
            CloudcontractModel::class.java)
        StatusBarManager().transparent(this, false)
        setContentView(R.layout.activity_basic_information)

        initView()
    }

    private fun initView() {
        peopleb.layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        peoplesAdapter = PeoplesAdapter()
        peopleb.adapter = peoplesAdapter
        peoplesAdapter.setData(peoples)
        // The revocation detail views start hidden, and updateView shows them again once a
        // revocation is confirmed or cancelled.
        gone(
            revocation_witness_btn_time,
            revocation_witness_btn_name,
            revocation_witness_btn_times,
            revocation_witness_btn_names,
            revocation_witness_red)


        //作品详情
        val manager = LinearLayoutManager(this)
        basic_rec.layoutManager = manager
        workdetailsAdapter = WorkdetailsAdapter()
        basic_rec.adapter = workdetailsAdapter
        // The work list stays empty until the flag has a value. Once it does, true shows the whole
        // list and anything else shows only the last three entries.
        viewModel.worktMenuIsOpen.observe(this@BasicInformationActivity, Observer {
            when (it) {
                true -> {
                    expandWorkList()
                }
                else -> {
                    collapseWorkList()
                }
            }
        })

        //附件信息
        viewModel.basicMenuIsOpen.observe(this@BasicInformationActivity, Observer {
            when (it) {
                true -> {
                    downitem()
                }
                else -> {
                    upitem()
                }
            }
        })

        basic_more.setOnClickListener {
            // Flips the flag: false becomes true, and true or a never-set null becomes false, so
            // the first tap on an unset flag collapses the list.
            viewModel.worktMenuIsOpen.value = viewModel.worktMenuIsOpen.value == false
        }
        attachment_information.setOnClickListener {
            viewModel.basicMenuIsOpen.value = viewModel.basicMenuIsOpen.value == false
        }

        challenge_report.setOnClickListener {
            // The returned menu dialog is stored in bottomSheetDialog.
            bottomSheetDialog = BottomDialog.instance().showMenu(this, arrayListOf("传播虚假信息", "传播广告营销", "带有敏感信息", "取消")){ list, position, content ->
            }
        }
    }

    //收起
    private fun downitem() {
        // Swaps only the trailing arrow icon. The label text is the same in both states.
        information_content.visibility = View.GONE
        attachment_information.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, R.mipmap.basic_information_down, 0)
        attachment_information.text = "附件信息"
    }

    //展开
    private fun upitem() {
        information_content.visibility = View.VISIBLE
        attachment_information.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, R.mipmap.basic_information_up, 0)
        attachment_information.text = "附件信息"
    }

    //展开
    private fun expandWorkList() {
        workdetailsAdapter.setData(viewModel.WorkMore)
        basic_more.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, R.mipmap.icon_witness_work_list_up, 0)
        basic_more.text = "收起"
    }

    //收起
    private fun collapseWorkList() {
        val size = viewModel.WorkMore.size
        // Takes the last three items of WorkMore, so with five items it shows indices 2 to 4.
        // subList needs at least three items here.
        val list2 = viewModel.WorkMore.subList(size - 3, size)
        workdetailsAdapter.setData(list2)
        basic_more.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, R.mipmap.icon_witness_work_list_down, 0)
        basic_more.text = "查看更多"

    }


    //撤销见证弹框
    var bottomSheetDialog: BottomSheetDialog? = null
    private lateinit var dialog: AlertDialog
    /**
     * Inflates a fresh dialog layout on each call. The dialog reference is kept in a field so the
     * confirm click can dismiss it.
     */
    fun Revocation(view: View) {
        val dialogView =
            LayoutInflater.from(this@BasicInformationActivity)
                .inflate(R.layout.activity_revocation_witness, null)
        dialogView.findViewById<View>(R.id.revocation_success_parent).setOnClickListener {
            dialog.dismiss()
            updateView()
        }
        val builder = AlertDialog.Builder(this@BasicInformationActivity)
        builder.setView(dialogView)
        builder.create()
        // show() builds and displays its own dialog from the builder, and that one is stored.
        dialog = builder.show()
        // dismiss() does not fire the cancel listener, so the confirm path runs updateView once.
        // Back or an outside tap cancels the dialog and also runs it.
        dialog.setOnCancelListener { updateView() }
    }

    //撤销后更新视图
    private fun updateView() {
        // Shows the views hidden in initView, then changes the icon, the red status text and the
        // button label to the revoked state.
        visible(
            revocation_witness_btn_time,
            revocation_witness_btn_name,
            revocation_witness_btn_times,
            revocation_witness_btn_names,
            revocation_witness_red
        )

        revocation_witness_icon.setImageResource(R.mipmap.revocation_witness_jz)
        revocation_witness_content.text = "见证已撤销"
        revocation_witness_content.setTextColor(Color.RED)
        revocation_witness_btn.text = "删除见证"
    }
}

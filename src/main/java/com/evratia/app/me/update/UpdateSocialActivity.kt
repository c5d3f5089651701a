/*
 * Lets the user edit their social-account entries, and a public or private flag for each, using
 * MainViewModel shared with MainActivity. onCreate must assign baseModel before initData observes
 * userInfo. Each userInfo emission fills the UpdateItemView rows and the tag label. The tag label
 * can also be replaced by a string that UpdateSocialTagsActivity returns. Save reads every row
 * back, turns each checkbox into 1 or 0 and posts them all through CLTRetrofitManager. On success
 * it sets updateUserInfo to true and closes the screen.
 */
package com.evratia.app.me.update

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.widget.TextView
import androidx.activity.result.contract.ActivityResultContracts
import androidx.lifecycle.ViewModelProvider
import com.evratia.app.me.update.update_mp.UpdateItemView
import com.evratia.main.MainActivity
import com.evratia.main.MainViewModel
import com.evratia.main.net.CLTHttpObserver
import com.evratia.main.net.CLTRetrofitManager
import com.google.android.material.button.MaterialButton
import me.calvitra.app.R
import me.calvitra.lib_base.common.BaseActivity
import me.calvitra.lib_core_ktx.toast2

class UpdateSocialActivity : BaseActivity(){

    companion object {
        /**
         * Starts the screen with no extras; everything it shows comes from the shared view model.
         */
        fun start(context: Context){
            context.startActivity(Intent(context, UpdateSocialActivity::class.java))
        }
    }

    /**
     * Assigned in onCreate before initData runs, because the observer there reads it.
     */
    private lateinit var baseModel: MainViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(com.evratia.R.layout.activity_update_social)
        // The view model is scoped to MainActivity.instance, so this screen reads and writes the
        // same instance as the main screen. The !! throws a NullPointerException if no instance is
        // set.
        baseModel = ViewModelProvider(MainActivity.instance!!, ViewModelProvider.AndroidViewModelFactory(application)).get(MainViewModel::class.java)
        initView()
        initData()
    }

    private fun initView(){
        // 标签页
        findViewById<TextView>(R.id.social_lable).setOnClickListener {
            // Passes the launcher registered in the startActivity property, whose callback writes
            // the returned tags into social_lable.
            UpdateSocialTagsActivity.start(this, startActivity)
        }
        // 保存
        findViewById<MaterialButton>(R.id.social_save).setOnClickListener {
            sendSocialData()
        }
    }

    private fun initData(){
        // Runs on every userInfo emission while this screen is at least started, and rewrites
        // every row from the model each time. A flag counts as public only when it equals 1. A
        // null social object or any other value, such as 0 or 2, leaves the row unchecked.
        baseModel.userInfo.observe(this){
            findViewById<UpdateItemView>(R.id.mailbox_number).check(it.social?.mailbox_ispublic == 1)
            findViewById<UpdateItemView>(R.id.we_chat_number).check(it.social?.wechat_ispublic == 1)
            findViewById<UpdateItemView>(R.id.dingding_account).check(it.social?.nail_ispublic == 1)
            findViewById<UpdateItemView>(R.id.qq_number).check(it.social?.qq_ispublic == 1)
            findViewById<UpdateItemView>(R.id.baidu_post_bar).check(it.social?.baidu_postb_ispublic == 1)
            findViewById<UpdateItemView>(R.id.momo_account).check(it.social?.momo_ispublic == 1)
            findViewById<UpdateItemView>(R.id.douyin_account).check(it.social?.tiktok_ispublic == 1)
            findViewById<UpdateItemView>(R.id.weibo_number).check(it.social?.microblog_ispublic == 1)
            findViewById<UpdateItemView>(R.id.facebook_number).check(it.social?.facebook_ispublic == 1)
            findViewById<UpdateItemView>(R.id.linkedin_number).check(it.social?.linkedin_ispublic == 1)
            // The social_tags row only carries the public flag; the tag text itself is shown in
            // social_lable.
            findViewById<UpdateItemView>(R.id.social_tags).check(it.social?.label_ispublic == 1)

            // A null social object or a missing field shows as an empty string rather than "null".
            findViewById<UpdateItemView>(R.id.mailbox_number).setContent(it.social?.common_mailbox ?: "")
            findViewById<UpdateItemView>(R.id.dingding_account).setContent(it.social?.nail ?: "")
            findViewById<UpdateItemView>(R.id.we_chat_number).setContent(it.social?.wechat ?: "")
            findViewById<UpdateItemView>(R.id.qq_number).setContent(it.social?.qq ?: "")
            findViewById<UpdateItemView>(R.id.baidu_post_bar).setContent(it.social?.baidu_postb ?: "")
            findViewById<UpdateItemView>(R.id.momo_account).setContent(it.social?.momo ?: "")
            findViewById<UpdateItemView>(R.id.douyin_account).setContent(it.social?.tiktok ?: "")
            findViewById<UpdateItemView>(R.id.weibo_number).setContent(it.social?.micro_blog ?: "")
            findViewById<UpdateItemView>(R.id.facebook_number).setContent(it.social?.facebook ?: "")
            findViewById<UpdateItemView>(R.id.linkedin_number).setContent(it.social?.linkedin ?: "")

            findViewById<TextView>(R.id.social_lable).text = it.social?.label ?: ""
            // A null or empty label falls back to the placeholder hint, so the row never looks
            // blank.
            if (TextUtils.isEmpty(it.social?.label)){
                findViewById<TextView>(R.id.social_lable).hint = "请选择"
            }
        }
    }

    /**
     * Registered as a property initializer so registration happens while the activity is
     * constructed. The Activity Result API requires registration before the activity reaches
     * STARTED.
     */
    private val startActivity = registerForActivityResult(ActivityResultContracts.StartActivityForResult()){
        // A cancelled or other non-OK result leaves the current label untouched.
        if (it.resultCode == RESULT_OK) {
            // Reads the "result" extra; if it is absent the text becomes empty and the hint below
            // takes over.
            findViewById<TextView>(R.id.social_lable).text = it.data?.getStringExtra("result")
            if (TextUtils.isEmpty(findViewById<TextView>(R.id.social_lable).text)){
                findViewById<TextView>(R.id.social_lable).hint = "请选择"
            }
        }
    }

    /** 提交社交信息 */
    private fun sendSocialData() {
        // Validation gate; when it returns false, nothing is read or sent.
        if (!checksocialData()) return
        val mailbox = findViewById<UpdateItemView>(R.id.mailbox_number).getContent()
        val wechat = findViewById<UpdateItemView>(R.id.we_chat_number).getContent()
        val qq = findViewById<UpdateItemView>(R.id.qq_number).getContent()
        val tiktok = findViewById<UpdateItemView>(R.id.douyin_account).getContent()
        val weibo_id = findViewById<UpdateItemView>(R.id.weibo_number).getContent()
        val linkedin = findViewById<UpdateItemView>(R.id.linkedin_number).getContent()
        val momo = findViewById<UpdateItemView>(R.id.momo_account).getContent()
        val baidu_postb = findViewById<UpdateItemView>(R.id.baidu_post_bar).getContent()
        val nail = findViewById<UpdateItemView>(R.id.dingding_account).getContent()
        val facebook = findViewById<UpdateItemView>(R.id.facebook_number).getContent()
        val label = findViewById<TextView>(R.id.social_lable).text
        // Each checkbox becomes 1 or 0, the same encoding initData reads with == 1, so saving and
        // reloading keeps every flag. For example, a checked WeChat row sends 1 and shows checked
        // again on the next load.
        val common_mailbox_ispublic = if (findViewById<UpdateItemView>(R.id.mailbox_number).getCheck()) 1 else 0
        val wechat_ispublic = if (findViewById<UpdateItemView>(R.id.we_chat_number).getCheck()) 1 else 0
        val qq_ispublic = if (findViewById<UpdateItemView>(R.id.qq_number).getCheck()) 1 else 0
        val tiktok_ispublic = if (findViewById<UpdateItemView>(R.id.douyin_account).getCheck()) 1 else 0
        val microblog_ispublic = if (findViewById<UpdateItemView>(R.id.weibo_number).getCheck()) 1 else 0
        val linkedin_ispublic = if (findViewById<UpdateItemView>(R.id.linkedin_number).getCheck()) 1 else 0
        val momo_ispublic = if (findViewById<UpdateItemView>(R.id.momo_account).getCheck()) 1 else 0
        val baidu_postb_ispublic = if (findViewById<UpdateItemView>(R.id.baidu_post_bar).getCheck()) 1 else 0
        val nail_ispublic = if (findViewById<UpdateItemView>(R.id.dingding_account).getCheck()) 1 else 0
        val facebook_ispublic = if (findViewById<UpdateItemView>(R.id.facebook_number).getCheck()) 1 else 0
        val label_ispublic = if (findViewById<UpdateItemView>(R.id.social_tags).getCheck()) 1 else 0
        // Arguments go in pairs of a value followed by its public flag, in the order
        // sendSocialData takes them.
        CLTRetrofitManager.sendSocialData(
            this,
            mailbox, common_mailbox_ispublic,
            wechat, wechat_ispublic,
            qq, qq_ispublic,
            tiktok, tiktok_ispublic,
            weibo_id, microblog_ispublic,
            linkedin, linkedin_ispublic,
            momo, momo_ispublic,
            baidu_postb, baidu_postb_ispublic,
            nail, nail_ispublic,
            facebook, facebook_ispublic,
            label as String, label_ispublic,
        )
            .subscribe(object : CLTHttpObserver<Any>(){
                override fun onSuccess(warning: String, t: Any) {
                    // Sets the flag on the shared view model for whatever observes updateUserInfo,
                    // then closes this screen.
                    baseModel.updateUserInfo.value = true
                    finish()
                }
                // On failure the server message is shown as a toast and the screen stays open, so
                // the entered values are kept.
                override fun onError(errMessage: String) { toast2(errMessage) }
            })
    }

    /** 检验社交信息 */
    private fun checksocialData():Boolean{
        return true
    }
}

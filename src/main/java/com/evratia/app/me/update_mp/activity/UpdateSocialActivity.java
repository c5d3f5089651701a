/*
 * Edits the user's social accounts: ten UpdateItemView rows each hold an account string and a
 * check flag, and the social_lable text shows tags picked on another screen. onCreate needs
 * MainActivity to be alive and takes MainViewModel from its store. It binds click listener 0 to
 * the tag text and 1 to save, and observes the model's socialData with SocialDataObserver. The tag
 * screen's reply comes back through resultLauncher, which is registered in the constructor and
 * copies the "result" extra into social_lable. submitSocial gathers every row and the tag text and
 * posts them in one request, whose reply goes to SocialSubmitObserver.
 */
package com.evratia.app.me.update_mp.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.activity.ComponentActivity;
import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelStore;

import app.model.MainViewModel;
import app.ui.me.update.SocialDataObserver;
import app.ui.me.update.SocialSubmitObserver;

import com.evratia.R;
import com.evratia.app.me.update_mp.activity.update_mp.UpdateItemView;
import com.evratia.main.MainActivity;
import com.evratia.main.net.CLTRetrofitManager;
import com.google.android.material.button.MaterialButton;

import core.base.BaseActivity;
import core.res.ViewIds;

import java.util.HashMap;

import kotlin.jvm.internal.Intrinsics;

import support.outline.StringFormat;

import unnamed.SocialClickListener;

public final class UpdateSocialActivity extends BaseActivity {
    /**
     * Instance from MainActivity's store rather than this activity's, so it is shared beyond this
     * screen; null until onCreate.
     */
    public MainViewModel baseModel;
    public HashMap _$_findViewCache;
    /**
     * Final, so it can only be assigned in the constructor, which is also where the launcher has
     * to be registered.
     */
    public final ActivityResultLauncher<Intent> resultLauncher;

    /**
     * Reads every row at call time, so it must run after onCreate has set the layout. Each check
     * flag becomes 1 when true and 0 when false: a checked mailbox row and an unchecked WeChat row
     * send mailboxCheck 1 and weChatCheck 0. Contents are sent as returned, with no checks.
     */
    public static final void submitSocial(UpdateSocialActivity updateSocialActivity) {
        String mailbox = ((UpdateItemView) updateSocialActivity._$_findCachedViewById(ViewIds.mailbox_number)).getContent();
        String weChat = ((UpdateItemView) updateSocialActivity._$_findCachedViewById(ViewIds.we_chat_number)).getContent();
        String qq = ((UpdateItemView) updateSocialActivity._$_findCachedViewById(ViewIds.qq_number)).getContent();
        String douyin = ((UpdateItemView) updateSocialActivity._$_findCachedViewById(ViewIds.douyin_account)).getContent();
        String weibo = ((UpdateItemView) updateSocialActivity._$_findCachedViewById(ViewIds.weibo_number)).getContent();
        String linkedin = ((UpdateItemView) updateSocialActivity._$_findCachedViewById(ViewIds.linkedin_number)).getContent();
        String momo = ((UpdateItemView) updateSocialActivity._$_findCachedViewById(ViewIds.momo_account)).getContent();
        String baiduPostBar = ((UpdateItemView) updateSocialActivity._$_findCachedViewById(ViewIds.baidu_post_bar)).getContent();
        String dingding = ((UpdateItemView) updateSocialActivity._$_findCachedViewById(ViewIds.dingding_account)).getContent();
        String facebook = ((UpdateItemView) updateSocialActivity._$_findCachedViewById(ViewIds.facebook_number)).getContent();
        // The tag text comes from social_lable, but its flag comes from the separate social_tags
        // row.
        CharSequence text = ((TextView) updateSocialActivity._$_findCachedViewById(ViewIds.social_lable)).getText();
        int mailboxCheck = ((UpdateItemView) updateSocialActivity._$_findCachedViewById(ViewIds.mailbox_number)).getCheck() ? 1 : 0;
        int weChatCheck = ((UpdateItemView) updateSocialActivity._$_findCachedViewById(ViewIds.we_chat_number)).getCheck() ? 1 : 0;
        int qqCheck = ((UpdateItemView) updateSocialActivity._$_findCachedViewById(ViewIds.qq_number)).getCheck() ? 1 : 0;
        int douyinCheck = ((UpdateItemView) updateSocialActivity._$_findCachedViewById(ViewIds.douyin_account)).getCheck() ? 1 : 0;
        int weiboCheck = ((UpdateItemView) updateSocialActivity._$_findCachedViewById(ViewIds.weibo_number)).getCheck() ? 1 : 0;
        int linkedinCheck = ((UpdateItemView) updateSocialActivity._$_findCachedViewById(ViewIds.linkedin_number)).getCheck() ? 1 : 0;
        int momoCheck = ((UpdateItemView) updateSocialActivity._$_findCachedViewById(ViewIds.momo_account)).getCheck() ? 1 : 0;
        int baiduPostBarCheck = ((UpdateItemView) updateSocialActivity._$_findCachedViewById(ViewIds.baidu_post_bar)).getCheck() ? 1 : 0;
        int dingdingCheck = ((UpdateItemView) updateSocialActivity._$_findCachedViewById(ViewIds.dingding_account)).getCheck() ? 1 : 0;
        int facebookCheck = ((UpdateItemView) updateSocialActivity._$_findCachedViewById(ViewIds.facebook_number)).getCheck() ? 1 : 0;
        int socialTagsCheck = ((UpdateItemView) updateSocialActivity._$_findCachedViewById(ViewIds.social_tags)).getCheck() ? 1 : 0;
        // Arguments go in pairs, each account followed by its flag, with the tag text and its flag
        // last. The order must match sendSocialData's parameter order.
        CLTRetrofitManager.INSTANCE.sendSocialData(updateSocialActivity, mailbox, mailboxCheck, weChat, weChatCheck, qq, qqCheck,
                douyin, douyinCheck, weibo, weiboCheck, linkedin, linkedinCheck, momo, momoCheck, baiduPostBar, baiduPostBarCheck, dingding,
                dingdingCheck, facebook, facebookCheck, (String) text, socialTagsCheck).d(new SocialSubmitObserver(updateSocialActivity));
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_update_social);
        // MainActivity.instance must be set. When it is null this throws, after the layout is set
        // but before any model or listener is set up.
        ComponentActivity mainActivity = MainActivity.instance;
        if (mainActivity == null) {
            Intrinsics.k();
            throw null;
        }
        // Same keyed store lookup as in the other update activities, but against MainActivity's
        // store, so an instance already there is reused instead of creating one.
        ViewModelProvider.AndroidViewModelFactory factory = new ViewModelProvider.AndroidViewModelFactory(getApplication());
        ViewModelStore store = mainActivity.getViewModelStore();
        String canonicalName = MainViewModel.class.getCanonicalName();
        if (canonicalName == null) {
            throw new IllegalArgumentException("Local and anonymous classes can not be ViewModels");
        }
        Class<MainViewModel> modelClass = MainViewModel.class;
        String key = StringFormat.concat("androidx.lifecycle.ViewModelProvider.DefaultKey:", canonicalName);
        ViewModel model = store.mMap.get(key);
        if (modelClass.isInstance(model)) {
            if ((Object) factory instanceof ViewModelProvider.OnRequeryFactory) {
                ViewModelProvider.OnRequeryFactory requeryFactory = (ViewModelProvider.OnRequeryFactory) (Object) factory;
            }
        } else {
            model = (Object) factory instanceof ViewModelProvider.KeyedFactory
                    ? ((ViewModelProvider.KeyedFactory) (Object) factory).create(key, MainViewModel.class)
                    : factory.create(MainViewModel.class);
            ViewModel oldModel = store.mMap.put(key, model);
            if (oldModel != null) {
                oldModel.onCleared();
            }
        }
        Intrinsics.b(model, "ViewModelProvider(MainAc\u2026ainViewModel::class.java)");
        this.baseModel = (MainViewModel) model;
        ((TextView) _$_findCachedViewById(ViewIds.social_lable)).setOnClickListener(new SocialClickListener(0, this));
        ((MaterialButton) _$_findCachedViewById(ViewIds.social_save)).setOnClickListener(new SocialClickListener(1, this));
        MainViewModel eVar = this.baseModel;
        if (eVar == null) {
            Intrinsics.l("baseModel");
            throw null;
        }
        // The observer is attached only after both click listeners are bound.
        eVar.socialData.e(this, new SocialDataObserver<>(this));
    }

    /**
     * The Activity Result API only accepts callbacks registered before the activity is started,
     * which is why this runs during construction and not in onCreate.
     */
    public UpdateSocialActivity() {
        // Shows the tags picked on the tags screen, or the hint when none came back
        ActivityResultLauncher launcher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new ActivityResultCallback() {
            @Override
            public void onActivityResult(Object obj) {
                ActivityResult result = (ActivityResult) obj;
                Intrinsics.b(result, "it");
                // -1 is Activity.RESULT_OK; a cancelled or other result leaves social_lable
                // unchanged.
                if (result.mResultCode == -1) {
                    Intent intent = result.mData;
                    String stringExtra;
                    if (intent != null) {
                        stringExtra = intent.getStringExtra("result");
                    } else {
                        stringExtra = null;
                    }
                    ((TextView) UpdateSocialActivity.this._$_findCachedViewById(ViewIds.social_lable)).setText(stringExtra);
                    // The hint is only set here and never cleared. A later non-empty result simply
                    // sets text, and a TextView shows its hint only while its text is empty.
                    if (TextUtils.isEmpty(stringExtra)) {
                        ((TextView) UpdateSocialActivity.this._$_findCachedViewById(ViewIds.social_lable)).setHint("请选择");
                    }
                }
            }
        });
        Intrinsics.b(launcher, "registerForActivityResul…        }\n        }\n    }");
        resultLauncher = launcher;
    }

    /**
     * Caches findViewById results by id; a view that was not found is looked up again on every
     * call.
     */
    public View _$_findCachedViewById(int i) {
        if (this._$_findViewCache == null) {
            this._$_findViewCache = new HashMap();
        }
        View view = (View) this._$_findViewCache.get(i);
        if (view != null) {
            return view;
        }
        View findViewById = findViewById(i);
        this._$_findViewCache.put(i, findViewById);
        return findViewById;
    }
}

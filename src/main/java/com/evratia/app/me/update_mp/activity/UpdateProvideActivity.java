package com.evratia.app.me.update_mp.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelStore;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.ui.me.adapter.ProvideListAdapter;
import app.ui.me.update.KeepSecretClickListener;
import app.ui.me.update.ProvideItemCallback;
import app.ui.me.update.ProvideLableObserver;
import app.ui.me.update.ProvideSearchFocusListener;
import app.ui.me.update.ProvideSearchWatcher;
import app.ui.me.update.ProvideSubmitObserver;
import app.ui.me.update.ShowStateObserver;
import app.ui.me.update.UpdateMpModel;
import app.ui.me.update.adapter.ProvideLableAdapter;

import com.evratia.R;
import com.evratia.main.net.CLTRetrofitManager;
import com.evratia.main.net.bean.userinfo.UserIcanprovide;
import com.evratia.main.net.bean.userinfo.UserProviteLableItem;
import com.google.android.material.button.MaterialButton;

import core.base.BaseActivity;
import core.res.ViewIds;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import kotlin.jvm.internal.Intrinsics;

import n1.q.n;

import r1.n.f;

import support.outline.StringFormat;
import support.toolkit.ViewUtils;

import unnamed.ProvideClickListener;

/**
 * 我能提供编辑的Activity
 */
public final class UpdateProvideActivity extends BaseActivity {
    /**
     * Model from this activity's own store. isShow is handed 1 and then the entry's is_show() in
     * onCreate, and is read again at submit. It is null until onCreate, and each reader throws if
     * it is still null.
     */
    public UpdateMpModel viewModel;
    /**
     * Labels attached to the entry, seeded from the entry's label_arr. Its data list must be
     * non-empty for submitProvide to post, and it supplies the ids that are sent.
     */
    public ProvideLableAdapter adapter;
    /**
     * Adapter for edit_list_rec, built with a ProvideItemCallback bound to this activity.
     */
    public ProvideListAdapter provideadapter;
    /**
     * Entry being edited, or null when the "data" extra is missing or of another type. Every read
     * below checks for null, so a null entry gives an empty form and a null type on submit.
     */
    public UserIcanprovide provideInfo;
    public d.j.a.b.r.a dialog;
    /**
     * Map from view id to the view found for it; created on the first lookup.
     */
    public HashMap _$_findViewCache;

    /**
     * Takes the activity as an argument instead of using this. A null activity throws a
     * NullPointerException before any request is made, and the reply for this keyword goes to a
     * ProvideLableObserver bound to the activity.
     */
    public static final void loadProvideLabels(UpdateProvideActivity updateProvideActivity, String keyword) {
        if (updateProvideActivity == null) {
            throw null;
        }
        CLTRetrofitManager.INSTANCE.getProvideLableData(updateProvideActivity, keyword).d(new ProvideLableObserver(updateProvideActivity));
    }

    /**
     * Validates, then submits. The content, after f.m, must not be empty, and at least one label
     * must be attached; otherwise a toast names the missing part and nothing is sent. Content is
     * checked first, so a form missing both only reports the content.
     */
    public static final void submitProvide(UpdateProvideActivity updateProvideActivity) {
        EditText provide_content = (EditText) updateProvideActivity._$_findCachedViewById(ViewIds.provide_content);
        Intrinsics.b(provide_content, "provide_content");
        Editable text = provide_content.getText();
        Intrinsics.b(text, "provide_content.text");
        String message;
        int valid;
        if (TextUtils.isEmpty(f.m(text).toString())) {
            Intrinsics.f(updateProvideActivity, "$this$assertNoToast2");
            message = "请填写内容";
            ViewUtils.showToast(updateProvideActivity, message);
            // valid acts as a flag: 0 stops the submit block below and 1 lets it run.
            valid = 0;
        } else {
            ProvideLableAdapter lableAdapter = updateProvideActivity.adapter;
            if (lableAdapter == null) {
                Intrinsics.l("adapter");
                throw null;
            }
            if (lableAdapter.data.size() > 0) {
                valid = 1;
            } else {
                Intrinsics.f(updateProvideActivity, "$this$assertNoToast2");
                message = "请添加标签!";
                ViewUtils.showToast(updateProvideActivity, message);
                valid = 0;
            }
        }
        if (valid != 0) {
            UserIcanprovide userIcanprovide = updateProvideActivity.provideInfo;
            // type is null when no entry was passed in, and is sent that way.
            Integer type = userIcanprovide != null ? userIcanprovide.getType() : null;
            EditText provide_content2 = (EditText) updateProvideActivity._$_findCachedViewById(ViewIds.provide_content);
            Intrinsics.b(provide_content2, "provide_content");
            Editable text2 = provide_content2.getText();
            Intrinsics.b(text2, "provide_content.text");
            String content = f.m(text2).toString();
            ProvideLableAdapter lableAdapter2 = updateProvideActivity.adapter;
            if (lableAdapter2 == null) {
                Intrinsics.l("adapter");
                throw null;
            }
            // Joins label ids as text. Ids 3 and 7 build "3,7," and the trailing comma is then
            // cut, giving "3,7"; a single id 5 gives "5".
            Iterator<UserProviteLableItem> iterator = lableAdapter2.data.iterator();
            String str = "";
            while (iterator.hasNext()) {
                UserProviteLableItem userProviteLableItem = iterator.next();
                str = StringFormat.toBuilder(str).append(userProviteLableItem.getId()).append(',').toString();
            }
            // The label list was non-empty, so the loop ended with the comma added after the last
            // id, which this removes.
            if (ViewUtils.endsWith(str, ",", false, 2)) {
                str = str.substring(0, str.length() - 1);
                Intrinsics.d(str, "(this as java.lang.Strin…ing(startIndex, endIndex)");
            }
            UpdateMpModel professionalViewModel = updateProvideActivity.viewModel;
            if (professionalViewModel == null) {
                Intrinsics.l("viewModel");
                throw null;
            }
            // The isShow value sent comes from the model at submit time, not from the entry as it
            // was in onCreate.
            Integer isShow = professionalViewModel.isShow.d();
            CLTRetrofitManager.INSTANCE.getProvideData(updateProvideActivity, type, content, isShow, str).d(new ProvideSubmitObserver(updateProvideActivity));
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Gets the activity-scoped UpdateMpModel by hand. The key is the fixed prefix plus the
        // canonical class name. A matching instance already in the store is reused, so it outlives
        // configuration changes; otherwise the factory builds one, it is stored, and any value it
        // replaced gets onCleared.
        ViewModelProvider.AndroidViewModelFactory factory = new ViewModelProvider.AndroidViewModelFactory(getApplication());
        ViewModelStore store = getViewModelStore();
        String canonicalName = UpdateMpModel.class.getCanonicalName();
        // Local and anonymous classes have no canonical name, so they cannot be keyed this way.
        if (canonicalName == null) {
            throw new IllegalArgumentException("Local and anonymous classes can not be ViewModels");
        }
        Class<UpdateMpModel> modelClass = UpdateMpModel.class;
        String key = StringFormat.concat("androidx.lifecycle.ViewModelProvider.DefaultKey:", canonicalName);
        ViewModel model = store.mMap.get(key);
        if (modelClass.isInstance(model)) {
            if ((Object) factory instanceof ViewModelProvider.OnRequeryFactory) {
                ViewModelProvider.OnRequeryFactory requeryFactory = (ViewModelProvider.OnRequeryFactory) (Object) factory;
            }
        } else {
            model = (Object) factory instanceof ViewModelProvider.KeyedFactory
                    ? ((ViewModelProvider.KeyedFactory) (Object) factory).create(key, UpdateMpModel.class)
                    : factory.create(UpdateMpModel.class);
            // Only reached when the stored value was missing or not an UpdateMpModel; put returns
            // that old value so it can be cleared.
            ViewModel oldModel = store.mMap.put(key, model);
            if (oldModel != null) {
                oldModel.onCleared();
            }
        }
        Intrinsics.b(model, "ViewModelProvider(this, \u2026pdateMpModel::class.java)");
        this.viewModel = (UpdateMpModel) model;
        // The layout must be set before the lookups below, or findViewById returns null for every
        // id.
        setContentView(R.layout.activity_update_provide);
        Serializable serializableExtra = getIntent().getSerializableExtra("data");
        // A missing extra or one of another type leaves provideInfo null instead of throwing a
        // ClassCastException.
        this.provideInfo = (UserIcanprovide) (!(serializableExtra instanceof UserIcanprovide) ? null : serializableExtra);
        RecyclerView provide_item_lable = (RecyclerView) _$_findCachedViewById(ViewIds.provide_item_lable);
        Intrinsics.b(provide_item_lable, "provide_item_lable");
        // Attached labels show three per row.
        provide_item_lable.setLayoutManager(new GridLayoutManager(this, 3));
        this.adapter = new ProvideLableAdapter();
        RecyclerView provide_item_lable2 = (RecyclerView) _$_findCachedViewById(ViewIds.provide_item_lable);
        Intrinsics.b(provide_item_lable2, "provide_item_lable");
        ProvideLableAdapter lableAdapter = this.adapter;
        if (lableAdapter == null) {
            Intrinsics.l("adapter");
            throw null;
        }
        provide_item_lable2.setAdapter(lableAdapter);
        ProvideLableAdapter lableAdapter2 = this.adapter;
        if (lableAdapter2 == null) {
            Intrinsics.l("adapter");
            throw null;
        }
        UserIcanprovide userIcanprovide = this.provideInfo;
        List<UserProviteLableItem> label_arr;
        if (userIcanprovide != null) {
            label_arr = userIcanprovide.getLabel_arr();
        } else {
            label_arr = null;
        }
        // The adapter's own list is cleared and refilled from label_arr, so it holds the same
        // items in a separate list. A null label_arr leaves it empty.
        lableAdapter2.data.clear();
        if (label_arr != null) {
            lableAdapter2.data.addAll(label_arr);
        }
        lableAdapter2.mObservable.b();
        UpdateMpModel professionalViewModel = this.viewModel;
        if (professionalViewModel == null) {
            Intrinsics.l("viewModel");
            throw null;
        }
        // isShow is handed 1 here and later the entry's is_show(), or null when there is no entry.
        professionalViewModel.isShow.j(1);
        EditText provide_search = (EditText) _$_findCachedViewById(ViewIds.provide_search);
        Intrinsics.b(provide_search, "provide_search");
        // The search box gets three hooks: a text watcher, a focus listener and click listener 0.
        // The save button below uses ProvideClickListener with index 1.
        provide_search.addTextChangedListener(new ProvideSearchWatcher(this));
        ((EditText) _$_findCachedViewById(ViewIds.provide_search)).setOnFocusChangeListener(new ProvideSearchFocusListener(this));
        ((EditText) _$_findCachedViewById(ViewIds.provide_search)).setOnClickListener(new ProvideClickListener(0, this));
        RecyclerView edit_list_rec = (RecyclerView) _$_findCachedViewById(ViewIds.edit_list_rec);
        Intrinsics.b(edit_list_rec, "edit_list_rec");
        // Orientation 1 is RecyclerView.VERTICAL, not reversed.
        edit_list_rec.setLayoutManager(new LinearLayoutManager(this, 1, false));
        this.provideadapter = new ProvideListAdapter(new ProvideItemCallback(this));
        RecyclerView edit_list_rec2 = (RecyclerView) _$_findCachedViewById(ViewIds.edit_list_rec);
        Intrinsics.b(edit_list_rec2, "edit_list_rec");
        ProvideListAdapter listAdapter = this.provideadapter;
        if (listAdapter == null) {
            Intrinsics.l("provideadapter");
            throw null;
        }
        edit_list_rec2.setAdapter(listAdapter);
        UpdateMpModel professionalViewModel2 = this.viewModel;
        if (professionalViewModel2 == null) {
            Intrinsics.l("viewModel");
            throw null;
        }
        n<Integer> liveData2 = professionalViewModel2.isShow;
        UserIcanprovide userIcanprovide2 = this.provideInfo;
        liveData2.j(userIcanprovide2 != null ? userIcanprovide2.is_show() : null);
        EditText provide_content = (EditText) _$_findCachedViewById(ViewIds.provide_content);
        UserIcanprovide userIcanprovide3 = this.provideInfo;
        // With no entry this passes null, which leaves the field empty.
        provide_content.setText(userIcanprovide3 != null ? userIcanprovide3.getContent() : null);
        ((TextView) _$_findCachedViewById(ViewIds.provide_keep_secret)).setOnClickListener(new KeepSecretClickListener(this));
        UpdateMpModel professionalViewModel3 = this.viewModel;
        if (professionalViewModel3 == null) {
            Intrinsics.l("viewModel");
            throw null;
        }
        // ShowStateObserver is attached only after isShow has been handed its starting values
        // above.
        professionalViewModel3.isShow.e(this, new ShowStateObserver<>(this));
        ((MaterialButton) _$_findCachedViewById(ViewIds.provide_save)).setOnClickListener(new ProvideClickListener(1, this));
        UserIcanprovide userIcanprovide4 = this.provideInfo;
        if (userIcanprovide4 != null) {
            userIcanprovide4.getId();
        }
    }

    /**
     * Accessor for the edit_list_rec adapter; throws when called before onCreate has built it.
     */
    public static final ProvideListAdapter getProvideAdapter(UpdateProvideActivity updateProvideActivity) {
        ProvideListAdapter listAdapter = updateProvideActivity.provideadapter;
        if (listAdapter == null) {
            Intrinsics.l("provideadapter");
            throw null;
        }
        return listAdapter;
    }

    /**
     * Looks a view up once and keeps it by id. A null result is stored too, but get then returns
     * null, so the next call searches the layout again.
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

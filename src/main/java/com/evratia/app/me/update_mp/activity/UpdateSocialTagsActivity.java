/*
 * Lets the user pick social tags. A three-column grid shows the model's socialLables list, and a
 * four-column grid is driven by UpLableAdapter. The tag list is requested in onCreate, and the
 * reply goes to SocialLableDataObserver. Selection is kept on each UserSocialLable's select flag,
 * and since the first grid's adapter holds the model's list itself, finish reads the same items
 * the grid shows. Every finish returns RESULT_OK with the selected names joined by commas under
 * "result", the extra key UpdateSocialActivity's result callback reads.
 */
package com.evratia.app.me.update_mp.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelStore;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.ui.me.update.SocialLableDataObserver;
import app.ui.me.update.SocialLableSelectCallback;
import app.ui.me.update.UpLableClickCallback;
import app.ui.me.update.UpdateMpModel;
import app.ui.me.update.adapter.SocialLableAdapter;
import app.ui.me.update.adapter.UpLableAdapter;

import com.evratia.R;
import com.evratia.main.net.CLTRetrofitManager;
import com.evratia.main.net.bean.userinfo.UserSocialLable;

import core.base.BaseActivity;
import core.res.ViewIds;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import kotlin.jvm.internal.Intrinsics;

import support.outline.StringFormat;
import support.toolkit.ViewUtils;

public final class UpdateSocialTagsActivity extends BaseActivity {
    /**
     * Model from this activity's own store; its socialLables list backs the first grid and the
     * returned result.
     */
    public UpdateMpModel viewModel;
    public SocialLableAdapter adapter;
    /**
     * Adapter for the second grid, reporting clicks to UpLableClickCallback.
     */
    public UpLableAdapter upadapter;
    /**
     * Map from view id to view, created on the first lookup.
     */
    public HashMap viewCache;

    /**
     * Returns the names of the selected lables, joined by commas, as the "result" extra.
     */
    @Override
    public void finish() {
        // Keeps the items whose select flag is set, in list order, and then joins their names.
        Intent intent = new Intent();
        UpdateMpModel professionalViewModel = this.viewModel;
        if (professionalViewModel == null) {
            Intrinsics.l("viewModel");
            throw null;
        }
        Iterable lables = professionalViewModel.socialLables;
        ArrayList selected = new ArrayList<>();
        for (Object element : lables) {
            if (((UserSocialLable) element).isSelect()) {
                selected.add(element);
            }
        }
        Iterator iterator = selected.iterator();
        // Selected names A and B build "A,B," and the trailing comma is cut, giving "A,B". With no
        // selection nothing is appended and there is no comma to cut.
        String str = "";
        while (iterator.hasNext()) {
            UserSocialLable userSocialLable = (UserSocialLable) iterator.next();
            str = StringFormat.toBuilder(str).append(userSocialLable.getName()).append(',').toString();
        }
        if (ViewUtils.endsWith(str, ",", false, 2)) {
            str = str.substring(0, str.length() - 1);
            Intrinsics.d(str, "(this as java.lang.Strin…ing(startIndex, endIndex)");
        }
        intent.putExtra("result", str);
        // -1 is RESULT_OK, set on every call, so each close through finish reports success to the
        // caller.
        setResult(-1, intent);
        // setResult has to come before super.finish so the result is in place when the activity
        // closes.
        super.finish();
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        ViewModelProvider.Factory factory = new ViewModelProvider.AndroidViewModelFactory(getApplication());
        ViewModelStore store = getViewModelStore();
        String canonicalName = UpdateMpModel.class.getCanonicalName();
        if (canonicalName == null) {
            throw new IllegalArgumentException("Local and anonymous classes can not be ViewModels");
        }
        Class<UpdateMpModel> modelClass = UpdateMpModel.class;
        String key = StringFormat.concat("androidx.lifecycle.ViewModelProvider.DefaultKey:", canonicalName);
        ViewModel model = store.mMap.get(key);
        if (modelClass.isInstance(model)) {
            if (factory instanceof ViewModelProvider.OnRequeryFactory) {
                ViewModelProvider.OnRequeryFactory requeryFactory = (ViewModelProvider.OnRequeryFactory) factory;
            }
        } else {
            model = factory instanceof ViewModelProvider.KeyedFactory
                    ? ((ViewModelProvider.KeyedFactory) factory).create(key, UpdateMpModel.class)
                    : factory.create(UpdateMpModel.class);
            ViewModel oldModel = store.mMap.put(key, model);
            if (oldModel != null) {
                oldModel.onCleared();
            }
        }
        Intrinsics.b(model, "ViewModelProvider(this, \u2026pdateMpModel::class.java)");
        this.viewModel = (UpdateMpModel) model;
        setContentView(R.layout.activity_update_social_tags);
        RecyclerView lable_item_rec1 = (RecyclerView) _$_findCachedViewById(ViewIds.lable_item_rec1);
        Intrinsics.b(lable_item_rec1, "lable_item_rec1");
        lable_item_rec1.setLayoutManager(new GridLayoutManager(this, 3));
        this.adapter = new SocialLableAdapter(new SocialLableSelectCallback(this));
        RecyclerView lable_item_rec12 = (RecyclerView) _$_findCachedViewById(ViewIds.lable_item_rec1);
        Intrinsics.b(lable_item_rec12, "lable_item_rec1");
        SocialLableAdapter lableAdapter = this.adapter;
        if (lableAdapter == null) {
            Intrinsics.l("adapter");
            throw null;
        }
        lable_item_rec12.setAdapter(lableAdapter);
        SocialLableAdapter lableAdapter2 = this.adapter;
        if (lableAdapter2 == null) {
            Intrinsics.l("adapter");
            throw null;
        }
        UpdateMpModel professionalViewModel = this.viewModel;
        if (professionalViewModel == null) {
            Intrinsics.l("viewModel");
            throw null;
        }
        ArrayList<UserSocialLable> lables = professionalViewModel.socialLables;
        Intrinsics.f(lables, "data");
        // Assigns the model's list itself, not a copy, so the grid and finish work on the same
        // items.
        lableAdapter2.data = lables;
        lableAdapter2.mObservable.b();
        RecyclerView lable_item_rec2 = (RecyclerView) _$_findCachedViewById(ViewIds.lable_item_rec2);
        Intrinsics.b(lable_item_rec2, "lable_item_rec2");
        // The second grid shows four per row.
        lable_item_rec2.setLayoutManager(new GridLayoutManager(this, 4));
        this.upadapter = new UpLableAdapter(new UpLableClickCallback(this));
        RecyclerView lable_item_rec22 = (RecyclerView) _$_findCachedViewById(ViewIds.lable_item_rec2);
        Intrinsics.b(lable_item_rec22, "lable_item_rec2");
        UpLableAdapter upLableAdapter = this.upadapter;
        if (upLableAdapter == null) {
            Intrinsics.l("upadapter");
            throw null;
        }
        lable_item_rec22.setAdapter(upLableAdapter);
        // The request goes out last, once both grids and their adapters exist.
        CLTRetrofitManager.INSTANCE.getUpdateSocialLableData(this).d(new SocialLableDataObserver(this));
    }

    /**
     * Caches findViewById results by id; a view that was not found is looked up again on every
     * call.
     */
    public View _$_findCachedViewById(int i) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }
        View view = (View) this.viewCache.get(i);
        if (view != null) {
            return view;
        }
        View findViewById = findViewById(i);
        this.viewCache.put(i, findViewById);
        return findViewById;
    }
}

/*
 * Hosts a two-page editor, one page for posting image and text and one for posting video, under
 * tabs that follow the pager. onCreate first takes MainViewModel from MainActivity's store when
 * that activity exists, sharing it beyond this screen. It then takes an UpdateMpModel from this
 * activity's own store, builds the pages and binds the save button to ResumeSaveClickListener.
 * Both models use the same store lookup: reuse a stored instance of the class, or else create one,
 * store it and clear whatever it replaced.
 */
package com.evratia.app.me.update_mp.activity;

import android.os.Bundle;
import android.view.View;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelStore;
import androidx.lifecycle.ViewModelStoreOwner;
import androidx.viewpager.widget.ViewPager;

import app.model.MainViewModel;
import app.ui.me.update.ResumeSaveClickListener;
import app.ui.me.update.UpdateMpModel;
import app.ui.me.update.fragment.ImageTextFragment;
import app.ui.me.update.fragment.VideoFragment;

import com.evratia.R;
import com.evratia.main.MainActivity;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.tabs.TabLayout;

import core.base.BaseActivity;
import core.res.ViewIds;
import core.widget.TitledPagerAdapter;

import java.util.ArrayList;
import java.util.HashMap;

import kotlin.jvm.internal.Intrinsics;

import support.outline.StringFormat;

public final class UpdateResumeActivity extends BaseActivity {
    /**
     * Taken from MainActivity's store. It stays null when MainActivity.instance is null, so code
     * reading it has to allow for that.
     */
    public MainViewModel mainModel;
    /**
     * Scoped to this activity's own store, so each update activity gets its own instance.
     */
    public UpdateMpModel viewModel;
    public HashMap _$_findViewCache;
    /**
     * Page list given to the pager adapter; its size also sets the offscreen limit.
     */
    public final ArrayList<TitledPagerAdapter.Page> fragments = new ArrayList<>();

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // MainActivity.instance is a static that can be null; in that case the shared model is
        // skipped and onCreate carries on.
        if (MainActivity.instance != null) {
            ViewModelStoreOwner owner = MainActivity.instance;
            if (owner == null) {
                Intrinsics.k();
                throw null;
            }
            ViewModelProvider.Factory factory = new ViewModelProvider.AndroidViewModelFactory(getApplication());
            ViewModelStore store = owner.getViewModelStore();
            String canonicalName = MainViewModel.class.getCanonicalName();
            if (canonicalName == null) {
                throw new IllegalArgumentException("Local and anonymous classes can not be ViewModels");
            }
            Class<MainViewModel> modelClass = MainViewModel.class;
            String key = StringFormat.concat("androidx.lifecycle.ViewModelProvider.DefaultKey:", canonicalName);
            ViewModel model = store.mMap.get(key);
            if (modelClass.isInstance(model)) {
                if (factory instanceof ViewModelProvider.OnRequeryFactory) {
                    ViewModelProvider.OnRequeryFactory requeryFactory = (ViewModelProvider.OnRequeryFactory) factory;
                }
            } else {
                model = factory instanceof ViewModelProvider.KeyedFactory
                        ? ((ViewModelProvider.KeyedFactory) factory).create(key, MainViewModel.class)
                        : factory.create(MainViewModel.class);
                ViewModel oldModel = store.mMap.put(key, model);
                if (oldModel != null) {
                    oldModel.onCleared();
                }
            }
            // The model lives in MainActivity's store, so it outlives this activity and is the
            // same object any lookup in that store under this key returns.
            mainModel = (MainViewModel) model;
        }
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
        viewModel = (UpdateMpModel) model;
        // The layout comes first so the pager, tab and button lookups below find their views.
        setContentView(R.layout.activity_update_resume);
        // Page order fixes tab order: index 0 is the image-and-text page, index 1 the video page.
        fragments.add(new TitledPagerAdapter.Page(new ImageTextFragment(), "发图文"));
        fragments.add(new TitledPagerAdapter.Page(new VideoFragment(), "发视频"));
        ViewPager viewPager = (ViewPager) _$_findCachedViewById(ViewIds.update_layout_vpn);
        Intrinsics.b(viewPager, "update_layout_vpn");
        viewPager.setAdapter(new TitledPagerAdapter(this, this.fragments));
        ViewPager viewPager2 = (ViewPager) _$_findCachedViewById(ViewIds.update_layout_vpn);
        Intrinsics.b(viewPager2, "update_layout_vpn");
        // A limit equal to the page count (2) keeps both pages alive while the other is shown, so
        // neither fragment is torn down on a swipe.
        viewPager2.setOffscreenPageLimit(this.fragments.size());
        ViewPager viewPager3 = (ViewPager) _$_findCachedViewById(ViewIds.update_layout_vpn);
        Intrinsics.b(viewPager3, "update_layout_vpn");
        // Opens on the image-and-text page.
        viewPager3.setCurrentItem(0);
        ((TabLayout) _$_findCachedViewById(ViewIds.update_layout_tabn)).setupWithViewPager((ViewPager) _$_findCachedViewById(ViewIds.update_layout_vpn));
        ((MaterialButton) _$_findCachedViewById(ViewIds.materialButton)).setOnClickListener(new ResumeSaveClickListener(this));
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

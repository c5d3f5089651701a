/*
 * Opens the profile-update screen, takes the UserViewModel scoped to MainActivity.instance and
 * observes its mpUpdateLiveData with an ItemsObserver that receives this activity. The items list
 * and the updated flag are public fields that live as long as the activity. The list reference is
 * final, so only its contents can change.
 */
package com.evratia.app.me.update_mp;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.activity.ComponentActivity;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModelProvider;

import com.evratia.R;
import com.evratia.main.MainActivity;

import app.core.data.UserViewModel;
import app.core.ui.me.update.ItemsObserver;

import java.util.ArrayList;
import java.util.HashMap;

import lib.app.base.activity.BaseActivity;
import lib.app.feature.mp.data.MpUpdateItems;

public final class MpUpdateActivity extends BaseActivity {
    public UserViewModel viewModel;
    public final ArrayList<MpUpdateItems.Item> items = new ArrayList<>();
    public HashMap _$_findViewCache;
    /**
     * A boxed Boolean, so it starts as null rather than false.
     */
    public Boolean updated;

    public static final void start(Context context) {
        Intent intent = new Intent(context, MpUpdateActivity.class);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mp_update);
        ComponentActivity mainActivity = MainActivity.instance;
        // Without a live MainActivity the view model stays null and nothing is observed.
        if (mainActivity != null) {
            this.viewModel = new ViewModelProvider(mainActivity, new ViewModelProvider.AndroidViewModelFactory(getApplication()))
                    .get(UserViewModel.class);
        }


        UserViewModel model = this.viewModel;
        if (model != null) {
            LiveData mpUpdateData = model.mpUpdateLiveData;
            if (mpUpdateData != null) {
                // With this activity as owner, updates arrive only while it is started, and the
                // observer is dropped when the activity is destroyed.
                mpUpdateData.observe(this, new ItemsObserver<>(this));
            }
        }

    }

    /**
     * The same lazy id-to-view cache as the other screens; each id hits findViewById once unless
     * the view was not found.
     */
    public View _$_findCachedViewById(int id) {
        if (this._$_findViewCache == null) {
            this._$_findViewCache = new HashMap();
        }

        View view = (View) this._$_findViewCache.get(id);
        if (view == null) {
            view = this.findViewById(id);
            this._$_findViewCache.put(id, view);
        }

        return view;
    }


}

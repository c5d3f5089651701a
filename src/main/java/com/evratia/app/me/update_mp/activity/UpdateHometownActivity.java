/*
 * Edits the user's hometown: clicks on the area field go to HometownAreaClickListener, the
 * keep-secret label and the save button get their own listeners, and hometownLiveData is observed
 * with an AreaObserver. requestLocationData loads location entries under a parent id for
 * LocationCallback. refreshHometownArea turns the adapter's selected areas into a comma-joined
 * label and takes hometownId from the last one. submitHometown checks the address, then sends
 * hometownId, the trimmed address and a public flag through sendhometownData, and HometownCallback
 * handles the reply.
 */
package com.evratia.app.me.update_mp.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.activity.ComponentActivity;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModelProvider;

import com.evratia.R;
import com.evratia.main.MainActivity;
import com.evratia.main.net.CLTRetrofitManager;
import com.evratia.main.net.bean.userinfo.LocationData;
import com.google.android.material.button.MaterialButton;

import app.core.data.UserViewModel;
import app.core.ui.me.update.listener.AreaObserver;
import app.core.ui.me.update.listener.HometownAreaClickListener;
import app.core.ui.me.update.listener.HometownCallback;
import app.core.ui.me.update.listener.KeepSecretClickListener;
import app.core.ui.me.update.listener.LocationCallback;
import app.core.ui.me.update.listener.SaveClickListener;
import app.util.ui.toast.Toasts;

import java.util.HashMap;
import java.util.List;
import java.util.Objects;

import kotlin.collections.CollectionsKt;
import kotlin.text.StringsKt;

import lib.app.base.activity.BaseActivity;
import lib.app.common.area.AreaAdapter;
import lib.app.common.area.data.model.AreaItem;
import lib.app.res.ViewIds;

/**
 * 修改个人信息--填写家乡
 */
public final class UpdateHometownActivity extends BaseActivity {
    public AreaAdapter areaAdapter;
    public UserViewModel viewModel;
    public d.j.a.b.r.a binding;
    /**
     * The id of the last selected area, or null until refreshHometownArea finds one;
     * submitHometown sends it unchanged.
     */
    public Integer hometownId;
    public HashMap _$_findViewCache;

    /**
     * parentId may be null and is passed through as is. code is forwarded unchanged to
     * LocationCallback together with the activity.
     */
    public static final void requestLocationData(UpdateHometownActivity activity, int code, Integer parentId) {
        CLTRetrofitManager.INSTANCE.getLocationData(activity, parentId).onResult(new LocationCallback(activity, code));
    }

    public static final void submitHometown(UpdateHometownActivity activity) {
        boolean hasAddress;
        // TextUtils.isEmpty treats a null or zero-length text as empty, so an empty address stops
        // here with a toast and no request is sent.
        if (TextUtils.isEmpty(((EditText) activity._$_findCachedViewById(ViewIds.address)).getText())) {
            Toasts.show(activity, "请填写详细地址");
            hasAddress = false;
        } else {
            hasAddress = true;
        }
        if (hasAddress) {
            // This may be null when no area carrying LocationData is selected.
            Integer hometownId = activity.hometownId;
            EditText addressView = (EditText) activity._$_findCachedViewById(ViewIds.address);
            Editable addressText = addressView.getText();
            String address = StringsKt.trim(addressText).toString();
            TextView keepSecretView = (TextView) activity._$_findCachedViewById(ViewIds.keep_secret_hometown);
            // 1 = 公开, 0 = 不公开
            int isPublic = Objects.equals(keepSecretView.getText(), "公开") ? 1 : 0;
            CLTRetrofitManager.INSTANCE.sendhometownData(activity, hometownId, address, isPublic).onResult(new HometownCallback(activity));
        }
    }

    public static final void refreshHometownArea(UpdateHometownActivity activity) {
        AreaAdapter adapter = activity.areaAdapter;

        // With no adapter or no selection, the label becomes empty and hometownId is cleared to
        // null.
        List<AreaItem> areaList = adapter != null ? adapter.getSelectedAreas() : null;
        String resultArea = "";
        if (areaList != null) {
            for (AreaItem areaItem : areaList) {
                // Each name is followed by a comma, so areas A, B, C give "A,B,C," and the
                // trailing comma is cut below to leave "A,B,C".
                resultArea = new StringBuilder().append(resultArea).append(areaItem.name).append(',').toString();
            }

        }
        // A trailing comma exists only when at least one area was appended, so an empty string is
        // left as it is.
        if (resultArea.endsWith(",")) {
            resultArea = resultArea.substring(0, resultArea.length() - 1);
        }
        ((TextView) activity._$_findCachedViewById(ViewIds.hometown_area)).setText(resultArea);

        // Only the last selected area decides the id. Its data must be a LocationData, otherwise
        // hometownId becomes null and replaces any earlier value.
        AreaItem lastArea = areaList != null ? CollectionsKt.lastOrNull(areaList) : null;
        Object areaData = lastArea != null ? lastArea.data : null;
        LocationData locationData = areaData instanceof LocationData ? (LocationData) areaData : null;
        activity.hometownId = locationData != null ? locationData.getId() : null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update_hometown);
        ComponentActivity mainActivity = MainActivity.instance;
        // If MainActivity.instance is null, the view model and the observer below are skipped.
        if (mainActivity != null) {
            this.viewModel = new ViewModelProvider(mainActivity, new ViewModelProvider.AndroidViewModelFactory(getApplication()))
                    .get(UserViewModel.class);
        }

        ((TextView) this._$_findCachedViewById(ViewIds.hometown_area)).setOnClickListener(new HometownAreaClickListener(this));

        ((TextView) this._$_findCachedViewById(ViewIds.keep_secret_hometown)).setOnClickListener(new KeepSecretClickListener(this));
        ((MaterialButton) this._$_findCachedViewById(ViewIds.hometown_save)).setOnClickListener(new SaveClickListener(this));
        UserViewModel model = this.viewModel;
        if (model != null) {
            LiveData hometownData = model.hometownLiveData;
            if (hometownData != null) {
                // AreaObserver receives this activity and is bound to its lifecycle.
                hometownData.observe(this, new AreaObserver<>(this));
            }
        }

    }

    /**
     * Shared view cache: each id hits findViewById once unless the view was not found, in which
     * case it is looked up again next time.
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

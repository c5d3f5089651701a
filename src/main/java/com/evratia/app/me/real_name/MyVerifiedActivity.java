/*
 * Sets up the verification screen: onCreate inflates the layout, creates the camera, permission
 * and loading-dialog helpers, and borrows the UserViewModel held by MainActivity.instance. The two
 * card images, the default button and the centre text each get a click listener that receives this
 * activity. verifiedLiveData is observed with a VerifiedObserver that also receives it. Views are
 * fetched through _$_findCachedViewById, so each id is resolved once after setContentView. Other
 * classes reach the camera helper through access$getCamera$p.
 */
package com.evratia.app.me.real_name;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.activity.ComponentActivity;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModelProvider;

import com.evratia.R;
import com.evratia.main.MainActivity;
import com.google.android.material.button.MaterialButton;

import app.core.data.UserViewModel;
import app.core.data.dialog.LoadingDialog;
import app.core.ui.me.verified.CardClickListener;
import app.core.ui.me.verified.NCardClickListener;
import app.core.ui.me.verified.VerifiedObserver;

import java.util.HashMap;

import lib.app.base.activity.BaseActivity;
import lib.app.feature.card.camera.CameraHelper;
import lib.app.res.ViewIds;
import lib.app.util.permission.PermissionHelper;

import unnamed.IndexedClickListener;

/**
 * 我的认证
 */
public final class MyVerifiedActivity extends BaseActivity {

    /**
     * Created in onCreate and null before then, which is also what access$getCamera$p returns if
     * it is called early.
     */
    public CameraHelper camera;
    public PermissionHelper permissionHelper;
    public UserViewModel viewModel;
    public d.j.a.b.r.a binding;
    public LoadingDialog verifyHelper;
    public String realName;
    public String idNumber;
    public HashMap _$_findViewCache;

    /**
     * Opens this screen with a bare Intent that carries no extras.
     */
    public static final void start(Context context) {
        Intent intent = new Intent(context, MyVerifiedActivity.class);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_verified);
        //此处实例化范围识别证书的类
        camera = new CameraHelper(this);
        permissionHelper = new PermissionHelper(this);
        verifyHelper = new LoadingDialog(this);
        // The view model's owner is MainActivity, not this activity, so ViewModelProvider returns
        // the same UserViewModel instance that the other screens get from that owner. If instance
        // is null, viewModel stays null and no observer is registered below.
        ComponentActivity mainActivity = MainActivity.instance;
        if (mainActivity != null) {
            this.viewModel = new ViewModelProvider(mainActivity, new ViewModelProvider.AndroidViewModelFactory(getApplication()))
                    .get(UserViewModel.class);
        }

        ((ImageView) this._$_findCachedViewById(ViewIds.image_card)).setOnClickListener(new CardClickListener(this));
        ((ImageView) this._$_findCachedViewById(ViewIds.image_ncard)).setOnClickListener(new NCardClickListener(this));
        ((MaterialButton) this._$_findCachedViewById(ViewIds.btn_default)).setOnClickListener(new IndexedClickListener(0, this));
        ((TextView) this._$_findCachedViewById(ViewIds.activity_center)).setOnClickListener(new IndexedClickListener(1, this));
        UserViewModel model = this.viewModel;
        if (model != null) {
            LiveData verifiedData = model.verifiedLiveData;
            if (verifiedData != null) {
                verifiedData.observe(this, new VerifiedObserver<>(this));
            }
        }

    }

    /**
     * Creates the map on first use, resolves each id with findViewById once, and serves later
     * calls from the map. A null result is stored, but get then returns null again, so the lookup
     * is retried on the next call.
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

    public static final CameraHelper access$getCamera$p(MyVerifiedActivity $this) {
        return $this.camera;
    }


}

/*
 * Shows the store update screen by inflating activity_update_store and adds no behaviour of its
 * own.
 */
package com.evratia.app.me.update_mp.activity;

import android.os.Bundle;

import com.evratia.R;

import base.common.core.activity.BaseActivity;

public final class UpdateStoreActivity extends BaseActivity {
    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_update_store);
    }
}

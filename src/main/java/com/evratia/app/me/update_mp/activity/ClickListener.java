/*
 * Routes taps on the search field and the save button of UpdateNeedActivity to that activity's
 * static handlers, choosing by the which code fixed at construction.
 */
package com.evratia.app.me.update_mp.activity;

import android.text.Editable;
import android.view.View;
import android.widget.EditText;

import common.app.res.ViewIds;

import r1.n.f;

public final class ClickListener implements View.OnClickListener {
    public final int which;
    public final Object target;

    @Override
    public final void onClick(View view) {
        //0: 搜索标签, 1: 保存
        int i = which;
        // Code 1 saves through saveNeed, and any code other than 0 or 1 throws; target must be an
        // UpdateNeedActivity, or the cast fails.
        if (i != 0) {
            if (i != 1) {
                throw null;
            }
            UpdateNeedActivity.saveNeed((UpdateNeedActivity) target);
            return;
        }
        UpdateNeedActivity activity = (UpdateNeedActivity) target;
        EditText search = (EditText) activity.findCachedViewById(ViewIds.need_search);
        Editable text = search.getText();
        UpdateNeedActivity.fetchProvideLabels(activity, f.m(text).toString());
    }

    public ClickListener(int which, Object target) {
        this.which = which;
        this.target = target;
    }
}

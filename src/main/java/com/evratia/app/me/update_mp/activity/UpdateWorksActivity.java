/*
 * Lets the user fill in one work-experience record, either starting blank or prefilled from a
 * record passed in the intent. onCreate obtains a ProfessionalViewModel under a key derived from
 * its class name and reads the "data" and "type" extras. In type 2 it copies the record's name,
 * position, times and description into UpdateItemView rows, then attaches click listeners to the
 * save, delete, time, secret and position views. saveWorkExperience checks the rows and sends
 * their values, with the record id, department and radio value, to CLTRetrofitManager, and
 * SubmitCallback2 receives the reply. A result callback registered in the constructor writes a
 * chosen UserCategoryItem's name into the position row, and all view lookups go through
 * findCachedViewById.
 */
package com.evratia.app.me.update_mp.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.evratia.R;
import com.evratia.app.me.update_mp.activity.update_mp.UpdateItemView;
import com.evratia.main.net.CLTRetrofitManager;
import com.evratia.main.net.bean.userinfo.UserCategoryItem;
import com.evratia.main.net.bean.userinfo.UserWorkExperience;
import com.google.android.material.button.MaterialButton;

import app.main.ui.me.update.profile.ProfessionalViewModel;
import app.main.ui.me.update.profile.SecretClickListener;
import app.main.ui.me.update.profile.StartTimeClickListener2;
import app.main.ui.me.update.profile.StopTimeClickListener2;
import app.main.ui.me.update.profile.SubmitCallback2;
import app.main.ui.me.update.profile.TypeObserver;
import base.common.core.activity.BaseActivity;
import base.common.data.time.format.DateFormat;
import base.common.data.time.helper.DateFormatHelper;
import common.tools.view.ext.ViewUtils;

import java.io.Serializable;
import java.util.HashMap;

import n1.q.n;
import n1.q.r;
import n1.q.s;
import n1.q.u;
import n1.q.w;
import n1.q.x;

import unnamed.ActionClickListener;

public final class UpdateWorksActivity extends BaseActivity {
    /**
     * Record being edited, taken from the "data" extra. It is null when the extra is missing or of
     * another type, and saves then send a null id.
     */
    public UserWorkExperience.Lists workExperience;

    public d.j.a.b.r.a dialog;

    public ProfessionalViewModel viewModel;

    /**
     * Department value sent with each save. onCreate assigns it only in type 2, through
     * String.valueOf, so a null department becomes the text "null".
     */
    public String d_company_id;

    /**
     * Id-to-View map, created lazily by findCachedViewById.
     */
    public HashMap viewCache;

    /**
     * Mode from the "type" extra. Type 1 hides the delete button and seeds the radio value with 1,
     * and type 2 prefills from workExperience. Any other value does neither, so the delete button
     * stays visible.
     */
    public int type = 1;

    /**
     * Final, so it is assigned in the constructor from what o returns for the result callback
     * defined there.
     */
    public final n1.a.e.c<Intent> resultLauncher;

    public UpdateWorksActivity() {
        n1.a.e.c launcher = o(new n1.a.e.f.c(), new n1.a.e.b() {
            @Override
            public void a(Object obj) {
                n1.a.e.a result = (n1.a.e.a) obj;
                // result code 3 carries the chosen position
                if (result.e == 3) {
                    Serializable serializableExtra;
                    Intent intent = result.f;
                    if (intent != null) {
                        serializableExtra = intent.getSerializableExtra("result");
                    } else {
                        serializableExtra = null;
                    }
                    // A missing intent, a missing extra or an extra of another type all give null
                    // here. setContent(null) then leaves the position row empty instead of keeping
                    // its old text.
                    UserCategoryItem userCategoryItem = (UserCategoryItem) (!(serializableExtra instanceof UserCategoryItem) ? null : serializableExtra);
                    ((UpdateItemView) UpdateWorksActivity.this.findCachedViewById(R.id.company_position))
                            .setContent(userCategoryItem != null ? userCategoryItem.getName() : null);
                }
            }
        });
        this.resultLauncher = launcher;
    }

    /**
     * Checks the rows in a fixed order: name, position, start time, stop time, description. The
     * first empty row gets a toast and nothing is sent, so one attempt shows at most one message.
     * Once all five are filled, the times are read from the rows' tags rather than their formatted
     * text. Everything is passed to CLTRetrofitManager, and SubmitCallback2 is built from this
     * activity.
     */
    public static final void saveWorkExperience(UpdateWorksActivity updateWorksActivity) {
        boolean nameEmpty = TextUtils.isEmpty(((UpdateItemView) updateWorksActivity.findCachedViewById(R.id.company_name)).getContent());
        boolean valid = false;
        if (nameEmpty) {
            ViewUtils.toast(updateWorksActivity, "请填写公司名称");
        } else if (TextUtils.isEmpty(((UpdateItemView) updateWorksActivity.findCachedViewById(R.id.company_position)).getContent())) {
            ViewUtils.toast(updateWorksActivity, "请填写职位");
        } else if (TextUtils.isEmpty(((UpdateItemView) updateWorksActivity.findCachedViewById(R.id.company_start_time)).getContent())) {
            ViewUtils.toast(updateWorksActivity, "请填写开始时间");
        } else if (TextUtils.isEmpty(((UpdateItemView) updateWorksActivity.findCachedViewById(R.id.company_stop_time)).getContent())) {
            ViewUtils.toast(updateWorksActivity, "请填写结束时间");
        } else if (!TextUtils.isEmpty(((UpdateItemView) updateWorksActivity.findCachedViewById(R.id.company_content)).getContent())) {
            valid = true;
        } else {
            ViewUtils.toast(updateWorksActivity, "请填写内容描述");
        }
        if (valid) {
            String content =
                    ((UpdateItemView) updateWorksActivity.findCachedViewById(R.id.company_name)).getContent();
            UpdateItemView startTimeView =
                    (UpdateItemView) updateWorksActivity.findCachedViewById(R.id.company_start_time);
            // If ViewUtils.toLong yields null, the time is sent as 0. For an edited record, the
            // tag holds the record's raw time as stored by onCreate.
            Long startTime = ViewUtils.toLong(startTimeView.getTag());
            long end = 0L;
            long start = startTime != null ? startTime.longValue() : 0L;
            UpdateItemView stopTimeView =
                    (UpdateItemView) updateWorksActivity.findCachedViewById(R.id.company_stop_time);
            Long endTime = ViewUtils.toLong(stopTimeView.getTag());
            if (endTime != null) {
                end = endTime;
            }
            String position =
                    ((UpdateItemView) updateWorksActivity.findCachedViewById(R.id.company_position)).getContent();
            String string = ((UpdateItemView) updateWorksActivity.findCachedViewById(R.id.company_content))
                    .getContent();
            ProfessionalViewModel professionalViewModel = updateWorksActivity.viewModel;
            // Taken from viewModel.radio, which onCreate passes to radio.j as 1 for type 1 or as
            // the record's is_public value for type 2.
            Integer num = professionalViewModel.radio.d();
            UserWorkExperience.Lists workExperience = updateWorksActivity.workExperience;
            // The id is null when there is no record, otherwise it is the record's id.
            Integer id = workExperience != null ? workExperience.getId() : null;
            String department = updateWorksActivity.d_company_id;
            CLTRetrofitManager.INSTANCE.getWorkExperienceListData(updateWorksActivity, id, content, position, start, end, department,
                    string, num).d(new SubmitCallback2(updateWorksActivity));
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_update_works);
        s factory = new s(getApplication());
        x store = j();
        // The key built below needs a canonical name. Local and anonymous classes have none, so
        // they are rejected before any lookup.
        String canonicalName = ProfessionalViewModel.class.getCanonicalName();
        if (canonicalName == null) {
            throw new IllegalArgumentException("Local and anonymous classes can not be ViewModels");
        }
        // reuse the view model kept in this activity's store, or create and store a new one
        Class<ProfessionalViewModel> cls = ProfessionalViewModel.class;
        // The key is the fixed prefix plus the canonical name, for example the prefix followed by
        // app.main.ui.me.update.profile.ProfessionalViewModel. This gives one entry per class.
        String key = "androidx.lifecycle.ViewModelProvider.DefaultKey:" + canonicalName;
        r model = store.a.get(key);
        if (cls.isInstance(model)) {
            if ((Object) factory instanceof w) {
                w requeryFactory = (w) (Object) factory;
            }
        } else {
            model = (Object) factory instanceof u ? ((u) (Object) factory).b(key, ProfessionalViewModel.class) : factory.a(ProfessionalViewModel.class);
            // Any object displaced from the same key by this put has a() called on it.
            r previous = store.a.put(key, model);
            if (previous != null) {
                previous.a();
            }
        }
        this.viewModel = (ProfessionalViewModel) model;
        Serializable serializableExtra = getIntent().getSerializableExtra("data");
        this.workExperience = (UserWorkExperience.Lists) (!(serializableExtra instanceof UserWorkExperience.Lists) ? null : serializableExtra);
        // Defaults to 1, so a missing "type" extra opens in type 1.
        int intExtra = getIntent().getIntExtra("type", 1);
        this.type = intExtra;
        DateFormat dateFormat = DateFormat.Date;
        if (intExtra == 1) {
            ViewUtils.hide((MaterialButton) findCachedViewById(R.id.works_delete));
            this.viewModel.radio.j(1);
        } else if (intExtra == 2) {
            UpdateItemView updateItemView = (UpdateItemView) findCachedViewById(R.id.company_name);
            UserWorkExperience.Lists lists = this.workExperience;
            updateItemView.setContent(lists != null ? lists.getName() : null);
            n<Integer> radio = this.viewModel.radio;
            UserWorkExperience.Lists lists2 = this.workExperience;
            radio.j(lists2 != null ? lists2.is_public() : null);
            UpdateItemView updateItemView2 = (UpdateItemView) findCachedViewById(R.id.company_start_time);
            UserWorkExperience.Lists lists3 = this.workExperience;
            Long startTime;
            String startText;
            // Record times are scaled by 1000 before formatting with DateFormat.Date, e.g. 86400
            // becomes 86,400,000. A null time leaves the row empty.
            if (lists3 != null && (startTime = lists3.getStart_time()) != null) {
                long millis = startTime * 1000;
                startText = DateFormatHelper.formatter.format(dateFormat, millis);
            } else {
                startText = null;
            }
            updateItemView2.setContent(startText);
            UpdateItemView updateItemView3 = (UpdateItemView) findCachedViewById(R.id.company_start_time);
            UserWorkExperience.Lists lists4 = this.workExperience;
            // The tag keeps the unscaled value, which saveWorkExperience reads back instead of
            // parsing the formatted text.
            updateItemView3.setTag(lists4 != null ? lists4.getStart_time() : null);
            UpdateItemView updateItemView4 = (UpdateItemView) findCachedViewById(R.id.company_stop_time);
            UserWorkExperience.Lists lists5 = this.workExperience;
            Long stopTime;
            String stopText;
            if (lists5 != null && (stopTime = lists5.getStop_time()) != null) {
                long millis = stopTime * 1000;
                stopText = DateFormatHelper.formatter.format(dateFormat, millis);
            } else {
                stopText = null;
            }
            updateItemView4.setContent(stopText);
            UpdateItemView updateItemView5 = (UpdateItemView) findCachedViewById(R.id.company_stop_time);
            UserWorkExperience.Lists lists6 = this.workExperience;
            updateItemView5.setTag(lists6 != null ? lists6.getStop_time() : null);
            UserWorkExperience.Lists lists7 = this.workExperience;
            ((UpdateItemView) findCachedViewById(R.id.company_content)).setContent(lists7 != null ? lists7.getContent() : null);
            UserWorkExperience.Lists lists8 = this.workExperience;
            ((UpdateItemView) findCachedViewById(R.id.company_position)).setContent(lists8 != null ? lists8.getPosition() : null);
        }
        ((MaterialButton) findCachedViewById(R.id.company_save)).setOnClickListener(new ActionClickListener(1, this));
        ((MaterialButton) findCachedViewById(R.id.works_delete)).setOnClickListener(new ActionClickListener(2, this));
        ((UpdateItemView) findCachedViewById(R.id.company_start_time)).setOnClickListener(
                new StartTimeClickListener2(this));
        ((UpdateItemView) findCachedViewById(R.id.company_stop_time)).setOnClickListener(
                new StopTimeClickListener2(this));
        ((TextView) findCachedViewById(R.id.company_keep_secret)).setOnClickListener(
                new SecretClickListener(this));
        this.viewModel.radio.e(this, new TypeObserver<>(this));
        ((MaterialButton) findCachedViewById(R.id.company_save)).setOnClickListener(new ActionClickListener(3, this));
        // Only type 2 assigns the department. Otherwise it keeps its current value, null on a
        // fresh activity.
        if (this.type == 2) {
            UserWorkExperience.Lists lists9 = this.workExperience;
            this.d_company_id = String.valueOf(lists9 != null ? lists9.getDepartment() : null);
        }
        ((UpdateItemView) findCachedViewById(R.id.company_position)).setOnClickListener(
                new ActionClickListener(0, this));
    }

    /**
     * Returns the type value that onCreate treats as the prefill mode.
     */
    public static final int editType() {
        return 2;
    }

    /**
     * Finds each id once and keeps the View in viewCache. A null from findViewById is stored but
     * reads back as null, so a missing id is searched again on every call.
     */
    public View findCachedViewById(int i) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }
        View view = (View) this.viewCache.get(Integer.valueOf(i));
        if (view == null) {
            view = findViewById(i);
            this.viewCache.put(Integer.valueOf(i), view);
        }
        return view;
    }
}

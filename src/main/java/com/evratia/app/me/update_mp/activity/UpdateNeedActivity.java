/*
 * Edits one entry of what the user can provide: a description, up to six labels and whether it is
 * shown. onCreate binds a ProfessionalViewModel in this activity's own store, reads the entry
 * passed as the "data" extra and calls initViews, which fills the views from that entry and wires
 * the listeners. Typing in, focusing or tapping the search field requests matching labels through
 * fetchProvideLabels, and tapping an item in the ProvideAdapted list adds it to the
 * ProfessionalAdapter of chosen labels. The secrecy selector writes the view model's showType and
 * an observer writes it back into the selector text, while saveNeed validates the screen and sends
 * content, labels, type and showType.
 */
package com.evratia.app.me.update_mp.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evratia.R;
import com.evratia.main.net.CLTRetrofitManager;
import com.evratia.main.net.bean.userinfo.UserIcanprovide;
import com.evratia.main.net.bean.userinfo.UserProviteLableItem;
import com.google.android.material.button.MaterialButton;

import app.module.page.me.profile.adapter.ProvideAdapted;
import app.module.page.me.profile.update.ProfessionalViewModel;
import app.module.page.me.profile.update.ProvideDataCallback;
import app.module.page.me.profile.update.ProvideLableCallback;
import app.module.page.me.profile.update.adapter.ProfessionalAdapter;
import app.toolkit.android.util.ViewUtils;

import common.app.res.ViewIds;
import common.app.ui.base.BaseActivity;
import common.app.widget.dialog.selector.center.CenterSelector;
import common.app.widget.dialog.selector.center.OnSelectListener;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import n1.b.k.k;
import n1.q.n;
import n1.q.o;
import n1.q.r;
import n1.q.s;
import n1.q.t;
import n1.q.u;
import n1.q.w;
import n1.q.x;

import r1.n.f;

public final class UpdateNeedActivity extends BaseActivity {
    public ProfessionalViewModel viewModel;
    public ProfessionalAdapter adapter;
    /**
     * List of label items the user can tap to add; it is assigned in initViews, so it is null
     * until then.
     */
    public ProvideAdapted provideadapter;
    /**
     * Entry passed in the "data" extra, or null when absent; initViews and saveNeed fall back to
     * null values in that case.
     */
    public UserIcanprovide provideinfo;
    /**
     * Secrecy selector dialog, kept so the selection handler can dismiss it.
     */
    public d.j.a.b.r.a dialog;
    public HashMap viewCache;

    /**
     * 获取专业标签
     * @param name
     */
    public static final void fetchProvideLabels(UpdateNeedActivity activity, String name) {
        // The name may be empty or null when it comes from the text watcher; the reply is handled
        // by a ProvideLableCallback bound to this activity.
        CLTRetrofitManager.INSTANCE.getProvideLableData(activity, name).d(new ProvideLableCallback(activity));
    }

    public static final void saveNeed(UpdateNeedActivity activity) {
        EditText contentView = (EditText) activity.findCachedViewById(ViewIds.need_content);
        Editable content = contentView.getText();
        String message;
        int passed;
        // Two checks run in order: the description must be non-empty, then at least one label must
        // be chosen; the first failure shows its toast and stops the save.
        if (TextUtils.isEmpty(f.m(content).toString())) {
            message = "\u8bf7\u586b\u5199\u5185\u5bb9";
            ViewUtils.toast(activity, message);
            passed = 0;
        } else {
            ProfessionalAdapter labelAdapter = activity.adapter;
            if (labelAdapter.labels.size() > 0) {
                passed = 1;
            } else {
                message = "\u8bf7\u6dfb\u52a0\u6807\u7b7e!";
                ViewUtils.toast(activity, message);
                passed = 0;
            }
        }
        if (passed != 0) {
            UserIcanprovide info = activity.provideinfo;
            // The type comes from the passed-in entry and is null when the screen was opened
            // without one.
            Integer type = info != null ? info.getType() : null;
            EditText contentInput = (EditText) activity.findCachedViewById(ViewIds.need_content);
            Editable contentText = contentInput.getText();
            String text = f.m(contentText).toString();
            ProfessionalAdapter labelAdapter = activity.adapter;
            Iterator<UserProviteLableItem> iterator = labelAdapter.labels.iterator();
            String labelIds = "";
            // Label ids are joined with commas, so ids 3 and 7 build "3,7," and the trim below
            // gives "3,7".
            while (iterator.hasNext()) {
                UserProviteLableItem item = iterator.next();
                labelIds = d.c.a.a.a.w(labelIds).append(item.getId()).append(',').toString();
            }
            if (ViewUtils.endsWith(labelIds, ",", false, 2)) {
                labelIds = labelIds.substring(0, labelIds.length() - 1);
            }
            ProfessionalViewModel model = activity.viewModel;
            // showType is read from the view model, where the secrecy selector stores the user's
            // choice.
            Integer showType = model.showType.d();
            CLTRetrofitManager.INSTANCE.getProvideData(activity, type, text, showType, labelIds)
                    .d(new ProvideDataCallback(activity));
        }
    }

    public final void initViews() {
        RecyclerView labelList = (RecyclerView) findCachedViewById(ViewIds.need_item_lable);
        // Chosen labels are shown three per row.
        labelList.setLayoutManager(new GridLayoutManager(this, 3));
        adapter = new ProfessionalAdapter();
        RecyclerView labelListView = (RecyclerView) findCachedViewById(ViewIds.need_item_lable);
        ProfessionalAdapter labelAdapter = adapter;
        labelListView.setAdapter(labelAdapter);
        //初始化采集标签
        ProfessionalAdapter initialAdapter = adapter;
        UserIcanprovide info = provideinfo;
        List<UserProviteLableItem> labelArr;
        if (info != null) {
            labelArr = info.getLabel_arr();
        } else {
            labelArr = null;
        }
        // The chosen list is cleared before the entry's labels are copied in, so it holds exactly
        // those labels, or none when there is no entry.
        initialAdapter.labels.clear();
        if (labelArr != null) {
            initialAdapter.labels.addAll(labelArr);
        }
        initialAdapter.notifyDataSetChanged();
        ProfessionalViewModel model = viewModel;
        // showType gets 1 here and is given the entry's is_show value further down, which is null
        // without an entry.
        model.showType.j(1);
        //搜索输入框
        TextView searchView = (EditText) findCachedViewById(ViewIds.need_search);
        // The provide adapter used by these listeners is assigned later in initViews; the
        // listeners only reach it when they fire.
        searchView.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable editable) {
                // An empty query first refreshes the suggestion list with null, and the request is
                // still sent afterwards with the empty text.
                boolean empty = TextUtils.isEmpty(editable);
                String noText = null;
                if (empty) {
                    UpdateNeedActivity.getProvideadapter(UpdateNeedActivity.this).refresh(null);
                }
                //搜索专业标签
                UpdateNeedActivity.fetchProvideLabels(UpdateNeedActivity.this,
                        editable != null ? editable.toString() : noText);
            }

            @Override
            public void beforeTextChanged(CharSequence sequence, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence sequence, int start, int before, int count) {}
        });
        ((EditText) findCachedViewById(ViewIds.need_search)).setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public final void onFocusChange(View view, boolean hasFocus) {
                UpdateNeedActivity activity = UpdateNeedActivity.this;
                // Losing focus clears the suggestions; gaining it repeats the search for the
                // current text.
                if (!hasFocus) {
                    UpdateNeedActivity.getProvideadapter(activity).items.clear();
                    UpdateNeedActivity.getProvideadapter(UpdateNeedActivity.this).notifyDataSetChanged();
                } else {
                    EditText search = (EditText) activity.findCachedViewById(ViewIds.need_search);
                    Editable text = search.getText();
                    UpdateNeedActivity.fetchProvideLabels(activity, f.m(text).toString());
                }
            }
        });
        ((EditText) findCachedViewById(ViewIds.need_search)).setOnClickListener(new ClickListener(0, this));
        //列表适配器
        RecyclerView provideList = (RecyclerView) findCachedViewById(ViewIds.need_list_rec);
        // Orientation 1 is vertical, and the layout is not reversed.
        provideList.setLayoutManager(new LinearLayoutManager(this, 1, false));
        this.provideadapter = new ProvideAdapted(new r1.j.a.c<Integer, UserProviteLableItem, r1.f>() {
            @Override
            public Object a(Object position, Object value) {
                UserProviteLableItem item = (UserProviteLableItem) value;
                ProfessionalAdapter selected = UpdateNeedActivity.this.adapter;
                // At most six labels: with six already chosen a tap only shows a toast; otherwise
                // the item is added and the suggestions are refreshed with null.
                if (selected.labels.size() >= 6) {
                    ViewUtils.toast(UpdateNeedActivity.this, "\u6700\u591a\u9009\u62e96\u4e2a\u6807\u7b7e");
                } else {
                    ProfessionalAdapter target = UpdateNeedActivity.this.adapter;
                    target.labels.add(item);
                    target.notifyDataSetChanged();
                    UpdateNeedActivity.getProvideadapter(UpdateNeedActivity.this).refresh(null);
                }
                return r1.f.a;
            }
        });
        RecyclerView provideListView = (RecyclerView) findCachedViewById(ViewIds.need_list_rec);
        ProvideAdapted provideAdapter = this.provideadapter;
        provideListView.setAdapter(provideAdapter);
        ProfessionalViewModel showModel = viewModel;
        n<Integer> showType = showModel.showType;
        UserIcanprovide showInfo = provideinfo;
        // The entry's is_show value replaces the 1 set earlier; without an entry null is passed.
        showType.j(showInfo != null ? showInfo.is_show() : null);
        //描述信息
        EditText content = (EditText) findCachedViewById(ViewIds.need_content);
        UserIcanprovide contentInfo = provideinfo;
        // The description starts as the entry's content, or null when there is no entry.
        content.setText(contentInfo != null ? contentInfo.getContent() : null);
        //保密
        ((TextView) findCachedViewById(ViewIds.need_keep_secret)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                UpdateNeedActivity activity = UpdateNeedActivity.this;
                activity.dialog = CenterSelector.INSTANCE.showCenterSingleSelector(activity,
                        r1.g.e.a(new String[]{"\u4fdd\u5bc6", "\u516c\u5f00"}), new OnSelectListener() {
                    @Override
                    public final void onSelect(List<String> items, int position, String item) {
                        ProfessionalViewModel selectModel = UpdateNeedActivity.this.viewModel;
                        // Choosing the second option gives showType 1 and any other choice gives
                        // 0; the dialog is then dismissed if one was stored.
                        selectModel.showType.j("\u516c\u5f00".equals(item) ? 1 : 0);
                        k shown = UpdateNeedActivity.this.dialog;
                        if (shown != null) {
                            shown.dismiss();
                        }
                    }
                });
            }
        });
        //监听公开类型
        ProfessionalViewModel observedModel = viewModel;
        observedModel.showType.e(this, new o() {
            @Override
            public void a(Object value) {
                Integer type = (Integer) value;
                TextView secretView = (TextView) UpdateNeedActivity.this.findCachedViewById(ViewIds.need_keep_secret);
                // The label shows the second option only for 1, and 0 or null shows the first, so
                // the text matches what the selector last set.
                secretView.setText(type == null || type.intValue() != 1 ? "\u4fdd\u5bc6" : "\u516c\u5f00");
            }
        });
        //保存按钮
        ((MaterialButton) findCachedViewById(ViewIds.need_save)).setOnClickListener(new ClickListener(1, this));
        UserIcanprovide idInfo = provideinfo;
        if (idInfo != null) {
            idInfo.getId();
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        //关联viewModel
        t factory = new s(getApplication());
        x store = j();
        String canonicalName = ProfessionalViewModel.class.getCanonicalName();
        // getCanonicalName is null only for local and anonymous classes, so for this named class
        // the check never throws.
        if (canonicalName == null) {
            throw new IllegalArgumentException("Local and anonymous classes can not be ViewModels");
        }
        Class<ProfessionalViewModel> modelClass = ProfessionalViewModel.class;
        String key = d.c.a.a.a.i("androidx.lifecycle.ViewModelProvider.DefaultKey:", canonicalName);
        r model = store.a.get(key);
        if (modelClass.isInstance(model)) {
            if (factory instanceof w) {
                w requeryFactory = (w) factory;
            }
        } else {
            model = factory instanceof u ? ((u) factory).b(key, ProfessionalViewModel.class)
                    : factory.a(ProfessionalViewModel.class);
            r previous = store.a.put(key, model);
            if (previous != null) {
                // The entry displaced by the new model gets a() called on it.
                previous.a();
            }
        }
        viewModel = (ProfessionalViewModel) model;
        setContentView(R.layout.activity_update_need);
        // A missing extra, or one of another type, leaves provideinfo null and the screen opens
        // without prefilled data.
        Serializable serializableExtra = getIntent().getSerializableExtra("data");
        provideinfo = (UserIcanprovide) (!(serializableExtra instanceof UserIcanprovide) ? null : serializableExtra);
        // initViews reads viewModel, provideinfo and the inflated views, so it must stay after all
        // three are set.
        initViews();
    }

    /**
     * Returns the field as is, which is null until initViews creates the adapter.
     */
    public static final ProvideAdapted getProvideadapter(UpdateNeedActivity activity) {
        ProvideAdapted provideAdapter = activity.provideadapter;
        return provideAdapter;
    }

    //缓存查找到的视图
    public View findCachedViewById(int i) {
        // The cache map is created on the first lookup.
        if (viewCache == null) {
            viewCache = new HashMap<>();
        }
        View view = (View) viewCache.get(i);
        // A null result is cached as well, but reads back as null, so a missing id is looked up
        // again on each call.
        if (view == null) {
            view = findViewById(i);
            viewCache.put(i, view);
        }
        return view;
    }
}

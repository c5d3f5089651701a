/*
 * Lets the user edit their profile card and send it to the server. onCreate binds a view model
 * held in MainActivity.instance's store, attaches listeners to the birthday, address, button, icon
 * and company position items, and watches the model's age. The static helpers issue
 * CLTRetrofitManager requests whose replies go to callback objects built with this activity.
 * refreshAddress turns the LocationAdapter selection into the address text and locationId, and
 * submitUpdate later sends that id together with the values read from the UpdateItemView rows. An
 * activity result of -1 triggers submitUpdate, and a result of 3 fills the company position row
 * from the returned item.
 */
package com.evratia.app.me.update_mp.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.activity.ComponentActivity;
import androidx.lifecycle.LiveData;

import com.evratia.R;
import com.evratia.app.me.update_mp.activity.update_mp.UpdateItemView;
import com.evratia.main.MainActivity;
import com.evratia.main.net.CLTRetrofitManager;
import com.evratia.main.net.bean.userinfo.LocationData;
import com.evratia.main.net.bean.userinfo.UserCategoryItem;
import com.google.android.material.button.MaterialButton;

import app.module.model.UpdateMpModel;
import app.module.page.me.profile.update.AddressClickListener;
import app.module.page.me.profile.update.AgeObserver;
import app.module.page.me.profile.update.BirthdayClickListener;
import app.module.page.me.profile.update.HeaderImageCallback;
import app.module.page.me.profile.update.IconSelectListener;
import app.module.page.me.profile.update.LocationDataCallback;
import app.module.page.me.profile.update.SendMpDataCallback;
import app.toolkit.android.util.ViewUtils;

import common.app.res.ViewIds;
import common.app.ui.base.BaseActivity;
import common.app.view.location.LocationAdapter;
import common.app.view.location.adapter.model.LocationModel;

import java.io.File;
import java.io.Serializable;
import java.util.HashMap;
import java.util.List;

import n1.a.e.b;
import n1.q.r;
import n1.q.s;
import n1.q.u;
import n1.q.w;
import n1.q.x;

import unnamed.UpdateMpClickListener;

public final class UpdateMpActivity extends BaseActivity {
    public UpdateMpModel viewModel;
    /**
     * Location id sent by submitUpdate; refreshAddress sets it, or resets it to null when the
     * selection yields no LocationData.
     */
    public Integer locationId;
    public Integer categoryId;
    public Integer parentId;
    /**
     * Source of the selected locations read by refreshAddress; while it is null the address
     * becomes an empty string.
     */
    public LocationAdapter locationAdapter;
    /**
     * Lazily created map from view id to looked-up view, used only by findCachedViewById.
     */
    public HashMap viewCache;
    /**
     * Launcher whose results are handled by the callback given in the constructor.
     */
    public final n1.a.e.c<Intent> resultLauncher;

    /**
     * 获取地址
     */
    public static final void loadLocationData(UpdateMpActivity activity, int position, Integer id) {
        CLTRetrofitManager.INSTANCE.getLocationData(activity, id).d(new LocationDataCallback(activity, position));
    }

    /**
     * 上传头像图片
     */
    public static final void uploadHeaderImage(UpdateMpActivity activity, String path) {
        // The path is only wrapped in a File here; the upload reply goes to a HeaderImageCallback
        // bound to this activity.
        File file = new File(path);
        CLTRetrofitManager.INSTANCE.loadHeaderImage(activity, file).d(new HeaderImageCallback(activity));
    }

    /**
     * Only the nickname is required; every other field is sent exactly as read, even when it is
     * empty.
     */
    public static final void submitUpdate(UpdateMpActivity activity) {
        //昵称为空时提示并中止
        int passed;
        if (TextUtils.isEmpty(((UpdateItemView) activity.findCachedViewById(ViewIds.update_nkname)).getContent())) {
            ViewUtils.toast(activity, "\u8bf7\u586b\u5199\u6635\u79f0");
            passed = 0;
        } else {
            passed = 1;
        }
        if (passed != 0) {
            //发送用户信息
            String nickname = ((UpdateItemView) activity.findCachedViewById(ViewIds.update_nkname)).getContent();
            int sex = ((UpdateItemView) activity.findCachedViewById(ViewIds.update_sex)).getRadio();
            // Birthday and address are read from the item's content, like the other text fields.
            String birthday = ((UpdateItemView) activity.findCachedViewById(ViewIds.update_birthday)).getContent();
            String address = ((UpdateItemView) activity.findCachedViewById(ViewIds.update_address)).getContent();
            String companyName = ((UpdateItemView) activity.findCachedViewById(ViewIds.company_name)).getContent();
            String companyPosition = ((UpdateItemView) activity.findCachedViewById(ViewIds.company_position)).getContent();
            String companyAddress = ((UpdateItemView) activity.findCachedViewById(ViewIds.company_address)).getContent();
            // Each getCheck flag becomes 1 when checked and 0 otherwise, so a checked phone row
            // sends phoneChecked = 1.
            int phoneChecked = ((UpdateItemView) activity.findCachedViewById(ViewIds.update_phone)).getCheck() ? 1 : 0;
            int nameChecked = ((UpdateItemView) activity.findCachedViewById(ViewIds.update_name)).getCheck() ? 1 : 0;
            int sexChecked = ((UpdateItemView) activity.findCachedViewById(ViewIds.update_sex)).getCheck() ? 1 : 0;
            int birthdayChecked = ((UpdateItemView) activity.findCachedViewById(ViewIds.update_birthday)).getCheck() ? 1 : 0;
            int addressChecked = ((UpdateItemView) activity.findCachedViewById(ViewIds.update_address)).getCheck() ? 1 : 0;
            // These ids come from fields rather than views, so they hold whatever was last
            // assigned and may be null.
            Integer locationId = activity.locationId;
            Integer categoryId = activity.categoryId;
            Integer parentId = activity.parentId;
            // The argument order must match the sendMpData parameters; the reply is handled by a
            // SendMpDataCallback bound to this activity.
            CLTRetrofitManager.INSTANCE.sendMpData(activity, nickname, sex, birthday, address, locationId, companyName,
                    companyPosition, companyAddress, 1, phoneChecked, nameChecked, sexChecked, birthdayChecked,
                    addressChecked, categoryId, parentId).d(new SendMpDataCallback(activity));
        }
    }

    /**
     * 刷新地址
     */
    public static final void refreshAddress(UpdateMpActivity activity) {
        // An adapter that is still null is treated like an empty selection.
        LocationAdapter adapter = activity.locationAdapter;
        Integer noId = null;
        List<LocationModel> list;
        if (adapter != null) {
            list = adapter.getSelectedItems();
        } else {
            list = null;
        }
        String address = "";
        if (list != null) {
            // Each selected name is followed by a comma, so names A and B build "A,B," before the
            // trim below.
            for (LocationModel model : list) {
                address = d.c.a.a.a.w(address).append(model.name).append(',').toString();
            }
        }
        // Drops the single trailing comma, turning "A,B," into "A,B"; an empty selection stays an
        // empty string.
        if (ViewUtils.endsWith(address, ",", false, 2)) {
            address = address.substring(0, address.length() - 1);
        }
        ((UpdateItemView) activity.findCachedViewById(ViewIds.update_address)).setContent(address);
        LocationModel last;
        Object location;
        // Only when r1.g.e.j gives a non-null model whose location is a LocationData does
        // locationId get an id; in every other case it becomes null.
        if (list != null && (last = r1.g.e.j(list)) != null) {
            location = last.location;
        } else {
            location = null;
        }
        LocationData data = (LocationData) (!(location instanceof LocationData) ? null : location);
        activity.locationId = data != null ? data.getId() : noId;
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_update_mp);
        //关联viewModel
        ComponentActivity mainActivity = MainActivity.instance;
        // Without MainActivity.instance no view model is bound, viewModel stays null and the age
        // observer below is not registered.
        if (mainActivity != null) {
            s factory = new s(getApplication());
            x store = mainActivity.j();
            // getCanonicalName is null only for local and anonymous classes, so for this named
            // class the check never throws.
            String canonicalName = UpdateMpModel.class.getCanonicalName();
            if (canonicalName == null) {
                throw new IllegalArgumentException("Local and anonymous classes can not be ViewModels");
            }
            Class<UpdateMpModel> modelClass = UpdateMpModel.class;
            // The key is the default-key prefix followed by the canonical class name, so every
            // lookup of this model class in that store uses the same entry.
            String key = d.c.a.a.a.i("androidx.lifecycle.ViewModelProvider.DefaultKey:", canonicalName);
            r model = store.a.get(key);
            // An instance already stored under the key is reused; otherwise the factory creates
            // one, it is put under the key, and any entry it displaced gets a() called on it.
            if (modelClass.isInstance(model)) {
                if ((Object) factory instanceof w) {
                    w requeryFactory = (w) (Object) factory;
                }
            } else {
                model = (Object) factory instanceof u ? ((u) (Object) factory).b(key, UpdateMpModel.class)
                        : factory.a(UpdateMpModel.class);
                r previous = store.a.put(key, model);
                if (previous != null) {
                    previous.a();
                }
            }
            this.viewModel = (UpdateMpModel) model;
        }
        ((UpdateItemView) findCachedViewById(ViewIds.update_birthday)).setOnClickListener(new BirthdayClickListener(this));
        ((UpdateItemView) findCachedViewById(ViewIds.update_address)).setOnClickListener(new AddressClickListener(this));
        ((MaterialButton) findCachedViewById(ViewIds.mp_button)).setOnClickListener(new UpdateMpClickListener(0, this));
        ((UpdateItemView) findCachedViewById(ViewIds.update_icon)).setOnImageSelectListener(new IconSelectListener(this));
        ((UpdateItemView) findCachedViewById(ViewIds.company_position)).setOnClickListener(new UpdateMpClickListener(1, this));
        UpdateMpModel currentModel = this.viewModel;
        // The age observer is registered only when both the view model and its age data exist, and
        // it is given this activity.
        if (currentModel != null) {
            LiveData age = currentModel.age;
            if (age != null) {
                age.e(this, new AgeObserver<>(this));
            }
        }
    }

    public UpdateMpActivity() {
        // The launcher is created during construction, so it already exists when onCreate runs;
        // the callback below handles every result it returns.
        n1.a.e.c launcher = o(new n1.a.e.f.c(), new b() {
            @Override
            public void a(Object o) {
                n1.a.e.a result = (n1.a.e.a) o;
                int resultCode = result.e;
                // -1 is Activity.RESULT_OK and leads straight to submitUpdate.
                if (resultCode == -1) {
                    UpdateMpActivity.submitUpdate(UpdateMpActivity.this);
                } else if (resultCode == 3) {
                    Intent data = result.f;
                    String noName = null;
                    Serializable serializableExtra;
                    if (data != null) {
                        serializableExtra = data.getSerializableExtra("result");
                    } else {
                        serializableExtra = null;
                    }
                    UserCategoryItem item = (UserCategoryItem) (!(serializableExtra instanceof UserCategoryItem) ? null
                            : serializableExtra);
                    ((UpdateItemView) UpdateMpActivity.this.findCachedViewById(ViewIds.company_position))
                            .setContent(item != null ? item.getName() : noName);
                }
            }
        });
        resultLauncher = launcher;
    }

    public static final void start(Context context) {
        d.c.a.a.a.C(context, "context", context, UpdateMpActivity.class);
    }

    //缓存查找到的视图
    public View findCachedViewById(int i) {
        // The map is created on first use.
        if (viewCache == null) {
            viewCache = new HashMap<>();
        }
        View view = (View) viewCache.get(i);
        // A null lookup is stored too, but get still returns null for it, so a missing view is
        // searched for again on every call.
        if (view == null) {
            view = findViewById(i);
            viewCache.put(i, view);
        }
        return view;
    }
}

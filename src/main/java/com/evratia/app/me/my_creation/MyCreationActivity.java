/*
 * Lists the user's own works in a single-select list with an empty-state message, loading them
 * through getMyCreationData and MyCreationObserver. The same load runs again whenever a page
 * started through resultLauncher returns RESULT_OK. The item and action callbacks given to the
 * adapter hold this activity, and deleteCreation sends a delete request for one work.
 */
package com.evratia.app.me.my_creation;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.evratia.R;
import com.evratia.main.net.CLTRetrofitManager;
import com.evratia.main.net.bean.userinfo.UserWorks;

import com.evratia.app.me.updateh5.adapter.EmptyAdapter;
import clt.app.ui.me.creation.CreationActionCallback;
import clt.app.ui.me.creation.CreationItemCallback;
import clt.app.ui.me.creation.DeleteCreationObserver;
import clt.app.ui.me.creation.MyCreationObserver;
import clt.app.ui.me.creation.adapter.MyCreationAdapter;
import clt.widget.adapter.select.SelectMode;

import java.util.HashMap;

import me.calvitra.lib_core.ui.recyclerview.EmptyRecyclerView;

import me.calvitra.lib_base.common.BaseActivity;

public final class MyCreationActivity extends BaseActivity{

    public static final void start(Context context) {
        Intent intent = new Intent(context,com.evratia.app.me.my_creation.MyCreationActivity.class);

        context.startActivity(intent);
    }

    /**
     * Registered in the constructor, before the activity starts, because result launchers must be
     * registered before that point in the lifecycle.
     */
    public final ActivityResultLauncher<Intent> resultLauncher;

    public MyCreationActivity() {
        super();
        // Reload the list when the started page returns RESULT_OK
        this.resultLauncher = this.registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new ActivityResultCallback<ActivityResult>() {
            @Override
            public void onActivityResult(ActivityResult result) {
                // Any other result code, such as a cancel, leaves the list as it is.
                if (result.getResultCode() == RESULT_OK) {
                    MyCreationActivity activity = MyCreationActivity.this;
                    CLTRetrofitManager.INSTANCE.getMyCreationData(activity).subscribe(new MyCreationObserver(activity));
                }
            }
        });
    }

    public EmptyAdapter emptyAdapter;

    public MyCreationAdapter adapter;

    public static final void deleteCreation(MyCreationActivity activity, UserWorks.Data data) {
        // A null item sends a null id to the delete request.
        Integer id = data != null ? data.getId() : null;
        // The observer is built without the activity, so this method does not reload the list
        // itself.
        CLTRetrofitManager.INSTANCE.deleteMyCreationData(activity, id).subscribe(new DeleteCreationObserver());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_creation);

        EmptyRecyclerView listView = (EmptyRecyclerView)this.findCachedView(R.id.my_creation_rec);
        listView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        this.adapter = new MyCreationAdapter(new CreationItemCallback(this), new CreationActionCallback(this));

        adapter.setSelectMode(SelectMode.Single);
        emptyAdapter = new EmptyAdapter();
        // Message shown by the list when the user has no works yet.
        emptyAdapter.setTipContent("暂无个人作品,请添加");
        listView.setEmptyAdapter(this.emptyAdapter);
        listView.setAdapter(this.adapter);
        // Initial load; later reloads come from the resultLauncher callback.
        CLTRetrofitManager.INSTANCE.getMyCreationData(this).subscribe(new MyCreationObserver(this));

    }

    /**
     * Created lazily by findCachedView and keyed by view id.
     */
    public HashMap viewCache;
    /**
     * Looks a view up once per id and reuses it after that; an id with no view is cached as null
     * and looked up again on the next call.
     */
    public View findCachedView(int id) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }

        View view = (View)this.viewCache.get(id);
        if (view == null) {
            view = this.findViewById(id);
            this.viewCache.put(id, view);
        }

        return view;
    }
}

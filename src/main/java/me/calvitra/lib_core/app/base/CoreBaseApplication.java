package me.calvitra.lib_core.app.base;

import android.app.Application;
import android.content.Context;

/** 基础Application: 保存全局Context, 并记录Activity栈(供AppManager.loginOut使用) */
public class CoreBaseApplication extends Application {
    public static Context context;

    @Override
    public void onCreate() {
        super.onCreate();
        context = this;
        registerActivityLifecycleCallbacks(AppManager.CALLBACKS);
    }
}

/*
 * Splash screen that lays its content behind a transparent status bar with light system bars, then
 * requests the base URL configuration and hands the response to BaseUrlObserver.
 */
package com.evratia.app.login;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import com.evratia.main.net.CLTRetrofitManager;

import clt.app.ui.login.BaseUrlObserver;

import me.calvitra.lib_base.common.BaseActivity;

public final class SplashActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // No layout is set here; the screen only styles its window and starts the request.
        super.onCreate(savedInstanceState);

        // 设置Activity的扩容全屏模式
        // Only above API 21: content is laid out behind a transparent status bar, with dark system
        // bar icons.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
            Window window = this.getWindow();
            View decorView = getWindow().getDecorView();
            // The flags are combined with bitwise OR into one value and applied to the decor view
            // in a single call.
            int systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
            systemUiVisibility |= View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
            systemUiVisibility |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            systemUiVisibility |= View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR;
            decorView.setSystemUiVisibility(systemUiVisibility);
            window.setStatusBarColor(Color.TRANSPARENT);
        }
        // 获取动态化配置
        CLTRetrofitManager.INSTANCE.getBaseUrl(this).subscribe(new BaseUrlObserver(this));

    }
}

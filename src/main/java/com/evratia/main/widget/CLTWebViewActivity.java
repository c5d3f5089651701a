/*
 * Hosts a single web page in a WebView with a mini-program style title bar and a bottom menu for
 * sharing to WeChat, refreshing and copying the link. onCreate reads the start URL, initView
 * configures the WebView and its two client callbacks, and initData loads the page. Pages talk
 * back through the CallJs bridge, whose lukeapp entry dispatches JSON commands that store share
 * data and a Referer, post EventBus events or close the screen. The fields
 * shareLogo/shareTitle/shareDesc/shareLink, links and pageUrl are written by the bridge and the
 * WebView callbacks and read later by the menu, the share methods and URL loading.
 */
package com.evratia.main.widget;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.JavascriptInterface;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import androidx.core.util.Pair;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evratia.R;
import com.evratia.main.event.HomeEvent;
import com.evratia.main.event.RefreshEvent;
import com.evratia.main.widget.adapter.WebViewShareAdapter;
import com.google.android.material.bottomsheet.BottomSheetDialog;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.calvitra.lib_base.common.BaseActivity;
import me.calvitra.lib_core.app.pattern.PatternCheck;
import me.calvitra.lib_core.app.pattern.RegularType;
import me.calvitra.lib_core.data.clipboard.ClipboardManager;
import me.calvitra.lib_core.ui.dialog.BottomDialog;
import me.calvitra.lib_core.ui.toast.ToastManager;
import me.calvitra.lib_image_select.bean.ImageSelectBean;
import me.calvitra.lib_image_select.callback.SelectCallBack;
import me.calvitra.lib_image_select.utils.ImageSelectManager;
import me.calvitra.lib_okhttp.OKHttpManager;
import me.calvitra.lib_okhttp.callback.IBitmapCallback;
import me.calvitra.lib_tencent.wechat.WechatManager;
import me.calvitra.lib_tencent.wechat.enums.WechatShareWhere;
import me.calvitra.lib_tencent.wechat.share_message.WebMessage;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

/**
 * WebView界面
 */
public class CLTWebViewActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = CLTWebViewActivity.class.getSimpleName();
    private WebView webview;
    private BottomSheetDialog dialog;
    /**
     * Set only by clt_set_share; the share menu uses them only when all four are non-empty,
     * otherwise it builds the message from the current page.
     */
    private String shareLogo;
    private String shareTitle;
    private String shareDesc;
    private String shareLink;
    private String url;
    /**
     * Referer sent with every later http(s) navigation in shouldOverrideUrlLoading, set through
     * the set_referer bridge command; while empty, no extra header is added.
     */
    private String links;
    /** 当前页面的地址: 只有与打开的地址同一站点的页面能调用 Js 接口 */
    private volatile String pageUrl;
    private TextView clt_mini_program_title;
    private View clt_mini_program_back;

    /**
     * 打开WebView
     * @param context
     * @param url 要打开的Url
     */
    public static void start(Context context, String url) {
        // The extra key "url" must match the key read back in onCreate.
        Intent intent = new Intent(context, CLTWebViewActivity.class);
        intent.putExtra("url", url);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.clt_webview);
        overridePendingTransition(R.anim.home_publish_in, R.anim.home_publish_normal);
        // pageUrl starts as the launch URL so the bridge host check passes before the first
        // onPageStarted callback.
        url = getIntent().getStringExtra("url");
        pageUrl = url;

        initView();
        initData();
    }

    private void initView() {
        webview = findViewById(R.id.webview);
        findViewById(R.id.clt_mini_program_close).setOnClickListener(this);
        findViewById(R.id.clt_mini_program_menu).setOnClickListener(this);
        clt_mini_program_title = findViewById(R.id.clt_mini_program_title);
        clt_mini_program_back = findViewById(R.id.clt_mini_program_back);
        clt_mini_program_back.setOnClickListener(this);

        // 设置Settings
        WebSettings settings = webview.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setAllowFileAccess(true);
        settings.setDatabaseEnabled(true);
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        // Appends a marker to the default agent so pages can tell they run inside this app.
        settings.setUserAgentString(settings.getUserAgentString() + "; cltApp");
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);

        // Lets an HTTPS page load some HTTP subresources; the constant and setter exist only from
        // Lollipop on, hence the version check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);

        // 解决跨域
        CookieSyncManager.createInstance(this);
        CookieManager cookieManager = CookieManager.getInstance();
        // Third-party cookies need an explicit opt-in per WebView from Lollipop on;
        // setAcceptCookie covers first-party cookies.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            cookieManager.setAcceptThirdPartyCookies(webview, true);
        cookieManager.setAcceptCookie(true);

        // 设置JsInterface类, 以android表示JsInterface类
        webview.addJavascriptInterface(new CallJs(), "android");

        webview.setWebViewClient(webViewClient);
        webview.setWebChromeClient(webChromeClient);

        // Sets the back button's initial state; with no history yet it becomes INVISIBLE, which
        // keeps its layout space.
        showReturn();
    }

    /**
     * Shows the title-bar back button only when the WebView has history to return to; it runs
     * again on every progress change and after a hardware back.
     */
    private void showReturn(){
        if(webview.canGoBack()){
            clt_mini_program_back.setVisibility(View.VISIBLE);
        }else {
            clt_mini_program_back.setVisibility(View.INVISIBLE);
        }
    }

    private void initData() {
        webview.loadUrl(url);
    }

    @Override
    protected void onDestroy() {
        // The WebView is destroyed before super.onDestroy and the field cleared so nothing keeps
        // using a destroyed view.
        webview.destroy();
        webview = null;
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.clt_mini_program_back:
                // The title-bar back button walks the page history first and closes the screen
                // only when there is nothing to go back to.
                if(webview.canGoBack()){
                    webview.goBack();
                }else
                    finish();
                break;
            case R.id.clt_mini_program_close: // 关闭页面
                finish();
                break;
            case R.id.clt_mini_program_menu:  // 菜单
                showBottomDialog();
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // A hardware back navigates inside the WebView when possible; otherwise it falls through
        // to the default handling, which leaves the screen.
        if (keyCode == KeyEvent.KEYCODE_BACK && webview.canGoBack()) {
            webview.goBack();
            showReturn();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void finish() {
        // Every close, including closes triggered from page script, plays the exit animation that
        // mirrors the enter animation set in onCreate.
        super.finish();
        overridePendingTransition(R.anim.home_publish_normal, R.anim.home_publish_out);
    }

    // 显示底部弹框
    private void showBottomDialog() {
        // Builds a fresh sheet on each menu tap; the two grids hold share targets and other
        // actions, five cells per row.
        View view = LayoutInflater.from(this).inflate(R.layout.webview_bottom_dialog, null, false);

        RecyclerView clt_webview_share = view.findViewById(R.id.clt_webview_share);
        RecyclerView clt_webview_share_other = view.findViewById(R.id.clt_webview_share_other);
        view.findViewById(R.id.clt_webview_cancel).setOnClickListener(new View.OnClickListener() { // 取消
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        clt_webview_share.setLayoutManager(new GridLayoutManager(this, 5));
        clt_webview_share_other.setLayoutManager(new GridLayoutManager(this, 5));

        // Items are (icon, label) pairs and the click handler switches on the label text, so a
        // label must match its case string exactly.
        clt_webview_share.setAdapter(new WebViewShareAdapter(Arrays.asList(new Pair<>(R.mipmap.icon_miniprogram_share, "微信"), new Pair<>(R.mipmap.icon_miniprogram_share_frind, "朋友圈")), (position, data) -> {
            WechatShareWhere where = WechatShareWhere.Friend;
            switch (data.second) {
                case "微信":
                    where = WechatShareWhere.Friend;
                    break;
                case "朋友圈":
                    where = WechatShareWhere.CircleOfFriends;
                    break;
            }

            // Without a full set of page-supplied share data, the link and the description both
            // become the token-free current URL and the title comes from the page.
            if(TextUtils.isEmpty(shareLogo) || TextUtils.isEmpty(shareTitle) || TextUtils.isEmpty(shareDesc) || TextUtils.isEmpty(shareLink)){
                share(getRealUrl(), webview.getTitle(), getRealUrl(), where);
            }else {
                share(shareLogo, shareLink, shareTitle, shareDesc, where);
            }
            dialog.dismiss();
        }));

        // Refresh reloads the current page; copy link puts the current URL, with any token
        // parameter removed, on the clipboard.
        clt_webview_share_other.setAdapter(new WebViewShareAdapter(Arrays.asList(new Pair<>(R.mipmap.icon_miniprogram_refresh, "刷新"), new Pair<>(R.mipmap.icon_miniprogram_link, "复制链接")), (position, data) -> {
            switch (data.second) {
                case "刷新":
                    webview.reload();
                    break;
                case "复制链接":
                    new ClipboardManager(this).copy(getRealUrl());
                    ToastManager.show2(this, "链接复制成功!");
                    break;
            }
            dialog.dismiss();
        }));

        // The dialog field is assigned here, before any item can be tapped, so the click handlers
        // above can dismiss it.
        dialog = BottomDialog.instance().show(this, view);
        dialog.show();
    }

    /**
     * 返回真实的Url
     * @return
     */
    public String getRealUrl() {
        // Prefers the URL the current page was first requested with, falls back to the launch URL,
        // and returns an empty string when neither exists.
        String originalUrl = webview.getOriginalUrl() != null ? webview.getOriginalUrl() : url;
        return originalUrl == null ? "" : removeParam(originalUrl, "token");
    }

    /**
     * 移除Url指定参数值
     *
     * @param url
     * @param params 多个参数值
     * @return
     */
    public static String removeParam(String url, String... params) {
        for (String param : params) {
            // The lookbehind only lets a match start right after '?' or '&' or at the string
            // start, so "mytoken=1" is left alone; for "a?x=1&token=abc&y=2" the match
            // "&token=abc" goes, giving "a?x=1&y=2", while "a?token=abc&y=2" becomes "a?&y=2".
            url = url.replaceAll("&?(?<![^?&])" + param + "=[^&]*", "");
        }
        return url;
    }

    /**
     * Keeps every navigation in the app's hands: web links load in this view, other schemes are
     * handed to the system.
     */
    private WebViewClient webViewClient = new WebViewClient() {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            PatternCheck patternCheck = new PatternCheck();
            // Loading the URL here and then returning true replaces the default navigation, which
            // lets the stored Referer be attached as a request header.
            if (patternCheck.check(RegularType.HttpUrl, url)) { // 如果是Http/Https协议请求
                if (!TextUtils.isEmpty(links)) {
                    Map<String, String> extraHeaders = new HashMap<String, String>();
                    extraHeaders.put("Referer", links);
                    webview.loadUrl(url, extraHeaders);
                } else
                    view.loadUrl(url);
            } else { // 如果是其他协议
                try {
                    Log.e(TAG, url + "");
                    // Non-web schemes open through an ACTION_VIEW intent in the BROWSABLE
                    // category, with component and selector cleared so the system picks the
                    // handler; if nothing can handle it, the exception is only logged.
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(url));
                    intent.addCategory(Intent.CATEGORY_BROWSABLE);
                    intent.setComponent(null);
                    intent.setSelector(null);
                    startActivity(intent);
                } catch (Exception e) {
                    Log.e(TAG, e.getMessage() + "");
                }
            }
            return true;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            // Tracks the page that is loading so lukeapp checks the host of the page now shown,
            // not of the launch URL.
            pageUrl = url;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
        }

        @Override
        public void onLoadResource(WebView view, String url) {
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            handler.cancel(); // 拒绝无效证书
        }

    };

    private WebChromeClient webChromeClient = new WebChromeClient() {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // Progress fires repeatedly during every load, which keeps the back button in step
            // with the history after in-page navigation.
            showReturn();
        }

        @Override
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                int select_type = 0;
                for (String accepType : fileChooserParams.getAcceptTypes()) {
                    if (accepType.startsWith("image/")) {
                        select_type = 1; // 图片选择类型
                    } else if (accepType.startsWith("audio/")) {
                        select_type = 2; // 音频选择类型
                    } else if (accepType.startsWith("video/")) {
                        select_type = 3; // 视频选择类型
                    } else {
                        select_type = 4; // 任意文件类型
                    }
                }

                ImageSelectManager imageSelectManager = new ImageSelectManager(CLTWebViewActivity.this).onSetCallbackListener(new SelectCallBack() {
                    @Override
                    public void onSelect(List<ImageSelectBean> resultList) {
                        filePathCallback.onReceiveValue(new Uri[]{Uri.parse("file://" + resultList.get(0).getPath())});
                    }

                    @Override
                    public void onCancel() {
                        filePathCallback.onReceiveValue(null);
                    }
                });
                switch (select_type) {
                    case 1:
                        imageSelectManager.openImage(1);
                        break;
                    case 2:
                        imageSelectManager.openMediaWithFlags(ImageSelectManager.FLAG_AUDIO, 1);
                        break;
                    case 3:
                        imageSelectManager.openVideo(1);
                        break;
                    case 4:
                        imageSelectManager.openAll(1);
                        break;
                }

                // Returning true tells the WebView this class owns the callback and will answer it
                // through onSelect or onCancel.
                return true;
            } else {
                ToastManager.show(CLTWebViewActivity.this, "不支持Android5.0以下的手机");
                return false;
            }
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            PatternCheck check = new PatternCheck();
            // The title bar changes only for titles that the Chinese pattern check accepts; other
            // titles leave the previous text in place.
            if (check.check(RegularType.Chinese, title)) {
                clt_mini_program_title.setText(title);
            }
        }

        @Override
        public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
            // Returning false from the three dialog hooks leaves alert, confirm and prompt to the
            // WebView's default handling.
            return false;
        }

        @Override
        public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
            return false;
        }

        @Override
        public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
            return false;
        }
    };

    /**
     * 供Js调用的接口
     */
    class CallJs {
        /**
         * 跳转首页打开指定分类
         */
        public void toIndex() {
            // Posts a HomeEvent with no argument and closes the page; toHome below differs only by
            // passing 4.
            EventBus.getDefault().post(new HomeEvent());
            CLTWebViewActivity.this.finish();
        }

        /**
         * 跳转首页"全部"
         */
        public void toHome() {
            EventBus.getDefault().post(new HomeEvent(4));
            CLTWebViewActivity.this.finish();
        }

        /**
         * 关注微信公众号
         */
        public void afterFollow(String unionId) {
            // Asks listeners to refresh the contract list; the received id is not forwarded.
            EventBus.getDefault().post(new RefreshEvent(RefreshEvent.RefreshType_ContractList, null));
        }

        /**
         * 关闭浏览器界面
         *
         * @param json
         */
        public void clt_close_browser(String json) {
            // 支付成功
            if (json.equals("paysuccess"))
                EventBus.getDefault().post(new RefreshEvent(RefreshEvent.RefreshType_VIP, null));
            // The screen closes whatever the status; only the exact string "paysuccess"
            // additionally posts the VIP refresh event.
            CLTWebViewActivity.this.finish();
        }

        /**
         * 设置分享结构
         *
         * @param logo
         * @param title
         * @param desc
         * @param link
         */
        public void clt_set_share(String logo, String title, String desc, String link) {
            // Values are stored as given, empty strings included; an empty one makes the share
            // menu fall back to page-based sharing.
            shareLogo = logo;
            shareTitle = title;
            shareDesc = desc;
            shareLink = link;
        }

        /**
         * 设置referer
         *
         * @param json
         */
        public void clt_set_referer(String json) {
            links = json;
        }

        /**
         * 协议方法
         *
         * @param params json方式
         */
        @JavascriptInterface
        public void lukeapp(String params) {
            // Commands run only while the shown page has the same host as the launch URL; the
            // inner class has no url of its own, so this compares with the activity field.
            if (pageUrl == null || !TextUtils.equals(Uri.parse(pageUrl).getHost(), Uri.parse(url).getHost())) return;
            String method = ""; // 方法名称
            JSONObject json = null; // json参数
            try {
                // Expects {"type": name, "data": {...}}; malformed input or a missing type leaves
                // method empty, which matches no case, and data may stay null.
                JSONObject obj = new JSONObject(params);
                String methods = obj.has("type") ? obj.getString("type") : ""; // type参数
                if (obj.has("data")) // json参数
                    json = obj.getJSONObject("data");
                method = methods;
            } catch (Exception e) {
            }

            switch (method) {
                // 支付成功,关闭浏览器
                case "close_browser":
                    // getJsonString turns a missing data object or key into "", so
                    // {"type":"close_browser"} with no data still closes the screen without the
                    // VIP event.
                    clt_close_browser(getJsonString(json, "status"));
                    break;
                // 分享
                case "set_share":
                    // The page's "descs" key feeds the description argument.
                    clt_set_share(getJsonString(json, "logo"),
                            getJsonString(json, "title"), getJsonString(json, "descs"), getJsonString(json, "link"));
                    break;
                case "set_referer":
                    clt_set_referer(getJsonString(json, "link"));
                    break;
                case "toIndex": //跳转首页打开指定分类
                    toIndex();
                    break;
                case "toHome": //跳转首页"全部"
                    toHome();
                    break;
                case "afterFollow": //关注成功回调
                    afterFollow(getJsonString(json, "unionid"));
                    break;
            }

        }
    }

    // 微信分享
    private void share(String logoUrl, final String link, final String title, final String desc, WechatShareWhere where) {
        try {
            OKHttpManager okHttpManager = new OKHttpManager();
            // Downloads the logo as the share thumbnail first; whether that call succeeds or fails
            // decides which kind of message is sent.
            okHttpManager.getBitmap(logoUrl, new IBitmapCallback() {
                @Override
                public void onSuccess(int code, Bitmap bitmap) {
                    WechatManager.getInstance(CLTWebViewActivity.this)
                            .share(new WebMessage(link, title, desc, bitmap), where);
                }

                @Override
                public void onError(int code, String msg) {
                    // A failed download falls back to the bundled logo through the four-argument
                    // overload, keeping the same link, title and description.
                    share(link, title, desc, where);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /* 无Bitmap方式分享 */
    private void share(String link, String title, String desc, WechatShareWhere where) {
        // Uses the bundled R.mipmap.logo_share image as the thumbnail, so no network fetch is
        // needed.
        WechatManager.getInstance(this)
                .share(new WebMessage(this, link, title, desc, R.mipmap.logo_share), where);
    }

    /**
     * 获取Json中的字符串
     *
     * @param json
     * @param str
     * @return
     */
    private String getJsonString(JSONObject json, String str) {
        try {
            // A null json makes has() throw NullPointerException, which the catch turns into "",
            // just like a missing key or a non-string value that getString cannot convert.
            if (json.has(str))
                return json.getString(str);
            else
                return "";
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

}

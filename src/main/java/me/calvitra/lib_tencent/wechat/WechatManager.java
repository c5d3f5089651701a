/*
 * Sends web pages to WeChat through the OpenSDK. One lazily created instance keeps the application
 * context and an IWXAPI registered with the app id from the string resource wechat_app_id. share
 * builds a webpage media message from a WebMessage, attaches an optional scaled thumbnail and
 * sends it to either the chat or the timeline scene. When WeChat is not installed nothing is sent,
 * and a short toast is posted to the main thread instead.
 */
package me.calvitra.lib_tencent.wechat;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import me.calvitra.lib_tencent.R;
import me.calvitra.lib_tencent.wechat.enums.WechatShareWhere;
import me.calvitra.lib_tencent.wechat.share_message.WebMessage;

/**
 * 微信分享(WeChat OpenSDK), AppID 为字符串资源 wechat_app_id
 */
public class WechatManager {
    /**
     * Both sides are set to this value, so a non-square thumbnail is stretched to a 120×120
     * square.
     */
    private static final int THUMB_SIZE = 120;
    private static WechatManager instance;
    private final Context context;
    private final IWXAPI api;

    private WechatManager(Context context) {
        // Only the application context is kept, so the long-lived instance holds no Activity that
        // a caller passes in.
        this.context = context.getApplicationContext();
        String appId = this.context.getString(R.string.wechat_app_id);
        api = WXAPIFactory.createWXAPI(this.context, appId, true);
        api.registerApp(appId);
    }

    /**
     * Synchronized so that concurrent first calls build one IWXAPI; later calls ignore their
     * context argument.
     */
    public static synchronized WechatManager getInstance(Context context) {
        if (instance == null) instance = new WechatManager(context);
        return instance;
    }

    /** 分享网页; 未安装微信时提示 */
    public void share(WebMessage message, WechatShareWhere where) {
        if (!api.isWXAppInstalled()) {
            // callers may share from a network thread
            new Handler(Looper.getMainLooper()).post(() -> Toast.makeText(context, "请先安装微信", Toast.LENGTH_SHORT).show());
            return;
        }
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = message.link;
        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = message.title;
        msg.description = message.desc;
        if (message.thumb != null) msg.setThumbImage(Bitmap.createScaledBitmap(message.thumb, THUMB_SIZE, THUMB_SIZE, true));
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The tag is "webpage" followed by the millisecond clock.
        req.transaction = "webpage" + System.currentTimeMillis();
        req.message = msg;
        // Any other value, null included, sends the share to a chat session.
        req.scene = where == WechatShareWhere.CircleOfFriends ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
        api.sendReq(req);
    }
}

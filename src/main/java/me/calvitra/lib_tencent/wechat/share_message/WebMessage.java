/*
 * Holds a web-page share as four final fields. The resource constructor decodes the drawable into
 * the thumbnail and then delegates to the plain one.
 */
package me.calvitra.lib_tencent.wechat.share_message;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import androidx.annotation.DrawableRes;

/** 网页分享: 链接, 标题, 描述, 缩略图 */
public class WebMessage {
    public final String link;
    public final String title;
    public final String desc;
    /**
     * May be null; WechatManager then sends the message without a thumbnail.
     */
    public final Bitmap thumb;

    public WebMessage(String link, String title, String desc, Bitmap thumb) {
        this.link = link;
        this.title = title;
        this.desc = desc;
        this.thumb = thumb;
    }

    public WebMessage(Context context, String link, String title, String desc, @DrawableRes int thumb) {
        this(link, title, desc, BitmapFactory.decodeResource(context.getResources(), thumb));
    }
}

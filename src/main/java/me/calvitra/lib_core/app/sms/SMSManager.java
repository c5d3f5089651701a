package me.calvitra.lib_core.app.sms;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/** 短信 */
public class SMSManager {
    /** 打开短信编辑页 */
    public void send2Box(Context context, String phone, String body) {
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + (phone == null ? "" : phone)));
        intent.putExtra("sms_body", body);
        if (!(context instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}

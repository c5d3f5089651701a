package me.calvitra.lib_core.app.phone;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import me.calvitra.lib_core.app.pattern.PatternCheck;
import me.calvitra.lib_core.app.pattern.RegularType;

/** 电话号码 */
public class PhoneManager {
    /** 是否是正确的手机号 */
    public boolean check(String phone) { return new PatternCheck().check(RegularType.MobilePhone, phone); }

    /** 隐藏中间四位: 13812345678 -> 138****5678 */
    public String hint(String phone) {
        if (phone == null || phone.length() < 7) return phone == null ? "" : phone;
        return phone.substring(0, 3) + "****" + phone.substring(phone.length() - 4);
    }

    /** 打开拨号盘 */
    public void call2Dial(Context context, String phone) {
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + (phone == null ? "" : phone)));
        if (!(context instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}

package me.calvitra.lib_tencent.wechat.enums;

/** 分享到: 微信好友 / 朋友圈 */
public enum WechatShareWhere {
    Friend, CircleOfFriends
}

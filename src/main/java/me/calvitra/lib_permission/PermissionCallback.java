package me.calvitra.lib_permission;

/** Permission.request 的结果: 全部权限都已授予时回调 onGranted */
public abstract class PermissionCallback {
    public abstract void onGranted();
}

package me.calvitra.lib_core.media.camera;

/** 拍照结果 */
public interface ICameraCallback {
    /** 照片文件的路径 */
    void onCameraCallback(String path);
}

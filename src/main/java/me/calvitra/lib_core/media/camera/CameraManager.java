package me.calvitra.lib_core.media.camera;

import android.net.Uri;

import androidx.activity.ComponentActivity;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;

import java.io.File;
import java.util.concurrent.atomic.AtomicInteger;

import me.calvitra.lib_core.data.file.FileManager;
import me.calvitra.lib_core.data.hashcode.HashManager;

/**
 * 拍照: show() 打开系统相机, 照片保存在缓存目录, 拍好后把路径交给 ICameraCallback.
 * 注册在 Activity 的 ActivityResultRegistry 上 (任何生命周期阶段都可创建), Activity 销毁时注销.
 */
public class CameraManager {
    private static final AtomicInteger KEYS = new AtomicInteger();
    private final ComponentActivity activity;
    private final ActivityResultLauncher<Uri> launcher;
    private ICameraCallback callback;
    private File file;

    public CameraManager(FragmentActivity activity) { this((ComponentActivity) activity); }

    public CameraManager(Fragment fragment) { this(fragment.requireActivity()); }

    private CameraManager(ComponentActivity activity) {
        this.activity = activity;
        launcher = activity.getActivityResultRegistry().register("lib_core_camera_" + KEYS.incrementAndGet(),
                new ActivityResultContracts.TakePicture(), success -> {
                    if (Boolean.TRUE.equals(success) && file != null && callback != null) callback.onCameraCallback(file.getAbsolutePath());
                });
        activity.getLifecycle().addObserver((LifecycleEventObserver) (source, event) -> {
            if (event == Lifecycle.Event.ON_DESTROY) launcher.unregister();
        });
    }

    public void setCameraCallback(ICameraCallback callback) { this.callback = callback; }

    /** 打开相机 */
    public void show() {
        file = new File(new FileManager().getCacheDirectory(activity), HashManager.getInstance().getUuid() + ".jpg");
        launcher.launch(FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", file));
    }
}

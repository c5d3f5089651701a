/*
 * Opens the system camera through the Activity Result API, has it write a JPEG into a cache file,
 * and passes that file's absolute path to the callback when the capture succeeds. The constructor
 * registers a result launcher and a saved-state provider under one key. It also adds a lifecycle
 * observer that restores the pending file on ON_CREATE and unregisters the launcher on ON_DESTROY.
 * Because the path is saved under the key, a photo taken while the activity is being recreated can
 * still be reported. The callback only has to be set before the result arrives; with none set, the
 * result is not reported.
 */
package me.calvitra.lib_core.media.camera;

import android.net.Uri;
import android.os.Bundle;

import androidx.activity.ComponentActivity;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;

import java.io.File;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import me.calvitra.lib_core.data.file.FileManager;
import me.calvitra.lib_core.data.hashcode.HashManager;

/**
 * 拍照: show() 打开系统相机, 照片保存在缓存目录, 拍好后把路径交给 ICameraCallback.
 * 注册在 Activity 的 ActivityResultRegistry 上 (任何生命周期阶段都可创建), Activity 销毁时注销.
 */
public class CameraManager {
    /**
     * Holds one counter per activity for building registry keys. The weak keys let an entry vanish
     * with its activity, so a recreated activity starts counting again at 1.
     */
    private static final Map<ComponentActivity, AtomicInteger> INDICES = new WeakHashMap<>();
    private final ComponentActivity activity;
    private final ActivityResultLauncher<Uri> launcher;
    private ICameraCallback callback;
    private File file;

    public CameraManager(FragmentActivity activity) { this((ComponentActivity) activity); }

    /**
     * requireActivity throws if the fragment is not attached. Registration is on the activity, so
     * the launcher lives as long as the activity rather than the fragment.
     */
    public CameraManager(Fragment fragment) { this(fragment.requireActivity()); }

    private CameraManager(ComponentActivity activity) {
        this.activity = activity;
        AtomicInteger index = INDICES.get(activity);
        if (index == null) INDICES.put(activity, index = new AtomicInteger());
        // Keys run "lib_core_camera_1", "lib_core_camera_2" and so on in construction order. After
        // recreation, the managers must be created in the same order to find their own saved file
        // and pending result.
        String key = "lib_core_camera_" + index.incrementAndGet();
        launcher = activity.getActivityResultRegistry().register(key,
                new ActivityResultContracts.TakePicture(), success -> {
                    // TakePicture reports true only when the image was saved, so a cancelled
                    // capture is not reported, and neither is a result that arrives with no known
                    // file.
                    if (Boolean.TRUE.equals(success) && file != null && callback != null) callback.onCameraCallback(file.getAbsolutePath());
                });
        // Saves the path of the file handed to the camera, so the restored instance knows where
        // the photo was written.
        activity.getSavedStateRegistry().registerSavedStateProvider(key, () -> {
            Bundle state = new Bundle();
            if (file != null) state.putString("file", file.getAbsolutePath());
            return state;
        });
        activity.getLifecycle().addObserver((LifecycleEventObserver) (source, event) -> {
            // A newly added observer is replayed up to the current state, so this also runs when
            // the manager is made after ON_CREATE. Restoring only when file is null keeps a path
            // already set by show().
            if (event == Lifecycle.Event.ON_CREATE && file == null) restoreFile(key);
            else if (event == Lifecycle.Event.ON_DESTROY) launcher.unregister();
        });
    }

    private void restoreFile(String key) {
        Bundle state = activity.getSavedStateRegistry().consumeRestoredStateForKey(key);
        if (state != null && state.getString("file") != null) file = new File(state.getString("file"));
    }

    public void setCameraCallback(ICameraCallback callback) { this.callback = callback; }

    /** 打开相机 */
    public void show() {
        // Each call makes a new file and replaces the previous one, so only the latest capture is
        // reported.
        file = new File(new FileManager().getCacheDirectory(activity), HashManager.getInstance().getUuid() + ".jpg");
        // The authority is the package name plus ".fileprovider". It must match a FileProvider in
        // the manifest whose paths cover this cache directory, otherwise getUriForFile throws.
        launcher.launch(FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", file));
    }
}

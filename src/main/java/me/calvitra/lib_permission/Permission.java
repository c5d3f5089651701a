/*
 * Checks which requested runtime permissions are not yet granted and, only if some are missing,
 * asks for them through a one-shot launcher on the Activity's result registry. onGranted fires at
 * most once, either immediately or after the user grants every missing permission; any denial
 * leaves it uncalled.
 */
package me.calvitra.lib_permission;

import android.content.pm.PackageManager;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 运行时权限: 已有全部权限时立即 onGranted, 否则向用户申请(ActivityCompat.requestPermissions), 全部同意后 onGranted
 */
public class Permission {
    private static final AtomicInteger SEQ = new AtomicInteger();

    public static void request(Fragment fragment, PermissionCallback callback, String... permissions) {
        request(fragment.requireActivity(), callback, permissions);
    }

    public static void request(FragmentActivity activity, PermissionCallback callback, String... permissions) {
        List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            // Only permissions not yet granted are collected and later requested.
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) missing.add(permission);
        }
        if (missing.isEmpty()) {
            // When nothing is missing, the callback runs synchronously on the caller's thread,
            // with no dialog.
            callback.onGranted();
            return;
        }
        // A one-element array lets the result lambda unregister its own launcher, which is only
        // assigned after register returns.
        @SuppressWarnings("unchecked")
        final ActivityResultLauncher<String[]>[] launcher = new ActivityResultLauncher[1];
        // A new key per call lets overlapping requests each get their own launcher.
        launcher[0] = activity.getActivityResultRegistry().register("permission_" + SEQ.incrementAndGet(),
                new ActivityResultContracts.RequestMultiplePermissions(), (Map<String, Boolean> result) -> {
                    launcher[0].unregister();
                    // Only the missing permissions are checked, and one false or absent entry
                    // returns without calling back.
                    for (String permission : missing) if (!Boolean.TRUE.equals(result.get(permission))) return;
                    callback.onGranted();
                });
        launcher[0].launch(missing.toArray(new String[0]));
    }
}

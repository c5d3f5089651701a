package me.calvitra.lib_core.data.clipboard;

import android.content.ClipData;
import android.content.Context;

import androidx.fragment.app.Fragment;

/** 剪贴板 */
public class ClipboardManager {
    private final Context context;

    public ClipboardManager(Context context) { this.context = context; }

    public ClipboardManager(Fragment fragment) { this(fragment.requireContext()); }

    /** 复制文本 */
    public void copy(String text) {
        android.content.ClipboardManager manager = (android.content.ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        manager.setPrimaryClip(ClipData.newPlainText("text", text));
    }
}

/*
 * Opens the system content picker for images, videos or audio and copies each returned item into
 * the app cache on a worker thread. It then reports the copies as ImageSelectBean objects to the
 * registered SelectCallBack on the main thread. Each open call registers a one-shot launcher under
 * a fresh key on the host's result registry and unregisters it on result or launch failure. Images
 * are re-encoded as JPEG within MAX_SIDE on their longest side unless original(true) was set, and
 * their EXIF orientation is carried over. Results are dropped if no callback was set with
 * onSetCallbackListener.
 */
package me.calvitra.lib_image_select.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.webkit.MimeTypeMap;

import androidx.activity.ComponentActivity;
import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.exifinterface.media.ExifInterface;
import androidx.fragment.app.Fragment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import me.calvitra.lib_image_select.bean.ImageSelectBean;
import me.calvitra.lib_image_select.callback.SelectCallBack;
import me.calvitra.lib_image_select.enums.Type;

/**
 * 打开系统的文件选择(图片/视频/音频), 把选中的文件复制到缓存目录, 以 ImageSelectBean 交给 SelectCallBack.
 * 不是原图(original(false))时图片压缩到最长边 1280 的 JPEG.
 */
public class ImageSelectManager {
    /**
     * The flags are separate bits so they can be OR-ed; openAll passes FLAG_IMAGE | FLAG_VIDEO,
     * which is 3.
     */
    public static final int FLAG_IMAGE = 1;
    public static final int FLAG_VIDEO = 2;
    public static final int FLAG_AUDIO = 16;
    private static final int MAX_SIDE = 1280;
    /**
     * Shared counter that gives unique result-registry keys and unique cache file names across all
     * instances.
     */
    private static final AtomicInteger SEQ = new AtomicInteger();

    private final Activity activity;
    private final Fragment fragment;
    private boolean original = false;
    private SelectCallBack callBack;

    public ImageSelectManager(Activity activity) {
        this.activity = activity;
        this.fragment = null;
    }

    public ImageSelectManager(Fragment fragment) {
        this.activity = null;
        this.fragment = fragment;
    }

    public ImageSelectManager original(boolean original) {
        this.original = original;
        return this;
    }

    /**
     * Returns this so it can be chained after the constructor, as ImageSelectAdapter does.
     */
    public ImageSelectManager onSetCallbackListener(SelectCallBack callBack) {
        this.callBack = callBack;
        return this;
    }

    public void openImage(int maxCount) { openMediaWithFlags(FLAG_IMAGE, maxCount); }

    public void openVideo(int maxCount) { openMediaWithFlags(FLAG_VIDEO, maxCount); }

    public void openAll(int maxCount) { openMediaWithFlags(FLAG_IMAGE | FLAG_VIDEO, maxCount); }

    /** flags: FLAG_IMAGE | FLAG_VIDEO | FLAG_AUDIO 的组合 */
    public void openMediaWithFlags(int flags, int maxCount) {
        List<String> mimes = new ArrayList<>();
        if ((flags & FLAG_IMAGE) != 0) mimes.add("image/*");
        if ((flags & FLAG_VIDEO) != 0) mimes.add("video/*");
        if ((flags & FLAG_AUDIO) != 0) mimes.add("audio/*");
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT).addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType(mimes.size() == 1 ? mimes.get(0) : "*/*");
        if (mimes.size() > 1) intent.putExtra(Intent.EXTRA_MIME_TYPES, mimes.toArray(new String[0]));
        // Multiple selection is offered only when more than one slot is free.
        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, maxCount > 1);

        // The host must be a ComponentActivity, since the result registry comes from it; a
        // Fragment supplies its Activity.
        ComponentActivity host = (ComponentActivity) (fragment != null ? fragment.requireActivity() : activity);
        // A one-element array lets the callback reach the launcher, which is only assigned after
        // register returns.
        @SuppressWarnings("unchecked")
        final ActivityResultLauncher<Intent>[] launcher = new ActivityResultLauncher[1];
        launcher[0] = host.getActivityResultRegistry().register("image_select_" + SEQ.incrementAndGet(),
                new ActivityResultContracts.StartActivityForResult(), result -> {
                    // Unregistering on the first result keeps each registered key single-use.
                    launcher[0].unregister();
                    // The application context, not the host, is handed to the copying thread.
                    onResult(host.getApplicationContext(), result, maxCount);
                });
        try {
            launcher[0].launch(intent);
        } catch (ActivityNotFoundException e) {
            // If no app can handle the intent, the launcher is released and the caller gets
            // onCancel.
            launcher[0].unregister();
            if (callBack != null) callBack.onCancel();
        }
    }

    private void onResult(Context context, ActivityResult result, int maxCount) {
        Intent data = result.getData();
        List<Uri> uris = new ArrayList<>();
        // Multi-select results arrive as ClipData and a single pick as getData. A non-OK result,
        // or one with no data, leaves uris empty.
        if (result.getResultCode() == Activity.RESULT_OK && data != null) {
            ClipData clip = data.getClipData();
            if (clip != null) for (int i = 0; i < clip.getItemCount(); i++) uris.add(clip.getItemAt(i).getUri());
            else if (data.getData() != null) uris.add(data.getData());
        }
        if (uris.isEmpty()) {
            if (callBack != null) callBack.onCancel();
            return;
        }
        // The list is trimmed to maxCount but at least 1 item; for example, 5 picked with maxCount
        // 3 keeps the first 3, and maxCount 0 still keeps one.
        List<Uri> picked = uris.subList(0, Math.min(uris.size(), Math.max(1, maxCount)));
        Handler main = new Handler(Looper.getMainLooper());
        // Copying and compressing run off the main thread, and the result is then posted back to
        // the main looper.
        new Thread(() -> {
            List<ImageSelectBean> beans = new ArrayList<>();
            for (Uri uri : picked) {
                ImageSelectBean bean = toBean(context, uri);
                if (bean != null) beans.add(bean);
            }
            main.post(() -> {
                if (callBack == null) return;
                // If every item failed to copy, this counts as a cancel rather than an empty
                // selection.
                if (beans.isEmpty()) callBack.onCancel();
                else callBack.onSelect(beans);
            });
        }, "image-select").start();
    }

    /** 把选中的文件复制到 cache/image_select/ (非原图时压缩图片) */
    private ImageSelectBean toBean(Context context, Uri uri) {
        // Uses the resolver's MIME type first, then guesses one from the URI's file extension.
        String mime = context.getContentResolver().getType(uri);
        if (mime == null) mime = MimeTypeMap.getSingleton().getMimeTypeFromExtension(MimeTypeMap.getFileExtensionFromUrl(uri.toString()));
        boolean video = mime != null && mime.startsWith("video/");
        // An unknown MIME type is treated as an image, so compress is tried; it leaves files that
        // don't decode untouched.
        boolean image = mime == null || mime.startsWith("image/");
        String ext = mime == null ? null : MimeTypeMap.getSingleton().getExtensionFromMimeType(mime);
        File dir = new File(context.getCacheDir(), "image_select");
        dir.mkdirs();
        // Names combine the current time with SEQ, so two items copied in the same millisecond
        // still differ; the extension falls back to jpg.
        File file = new File(dir, System.currentTimeMillis() + "_" + SEQ.incrementAndGet() + "." + (ext == null ? "jpg" : ext));
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            if (in == null) return null;
            try (OutputStream out = new FileOutputStream(file)) {
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
            }
        } catch (Exception e) {
            // Any failure to open or copy skips this item, and the caller receives only the items
            // that succeeded.
            return null;
        }
        if (image && !original) file = compress(file);
        ImageSelectBean bean = new ImageSelectBean(file.getAbsolutePath(), null);
        // Only video MIME types become Videos; images, audio and unknown types are all marked
        // Images.
        bean.setType(video ? Type.Videos : Type.Images);
        return bean;
    }

    private static File compress(File file) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first decode reads only the dimensions, without allocating pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getPath(), options);
        // Files the decoder cannot read are returned as they are.
        if (options.outWidth <= 0) return file;
        options.inJustDecodeBounds = false;
        // The power-of-two sample size doubles until the longest side is at most twice MAX_SIDE;
        // for example, 5000x3000 gives 2, decoding to about 2500x1500.
        options.inSampleSize = 1;
        while (Math.max(options.outWidth, options.outHeight) / options.inSampleSize > MAX_SIDE * 2) options.inSampleSize *= 2;
        Bitmap bitmap = BitmapFactory.decodeFile(file.getPath(), options);
        if (bitmap == null) return file;
        // Continuing the example, the scale is 1280/2500, which is 0.512, so the bitmap becomes
        // 1280x768; smaller images keep a scale of 1 and are not enlarged.
        float scale = Math.min(1f, (float) MAX_SIDE / Math.max(bitmap.getWidth(), bitmap.getHeight()));
        if (scale < 1f) bitmap = Bitmap.createScaledBitmap(bitmap, Math.round(bitmap.getWidth() * scale), Math.round(bitmap.getHeight() * scale), true);
        // The old extension is stripped and _c.jpg appended; for example, 1700_4.png becomes
        // 1700_4_c.jpg in the same folder.
        File out = new File(file.getParent(), file.getName().replaceAll("\\.[^.]*$", "") + "_c.jpg");
        try (OutputStream stream = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, stream);
        } catch (Exception e) {
            // If writing fails, the uncompressed copy is kept and returned.
            return file;
        }
        // BitmapFactory does not apply the EXIF rotation and the new JPEG is written without it,
        // so the tag is copied to keep the photo upright.
        keepOrientation(file.getPath(), out.getPath());
        // The uncompressed copy is deleted only after the compressed file has been written.
        file.delete();
        return out;
    }

    /** 方向只记在 Exif 里时, 重新编码的图片 to 保留原图 from 的方向 */
    public static void keepOrientation(String from, String to) {
        try {
            // A missing orientation tag means there is nothing to carry over. Any IOException
            // leaves the target file as it was written.
            String orientation = new ExifInterface(from).getAttribute(ExifInterface.TAG_ORIENTATION);
            if (orientation == null) return;
            ExifInterface exif = new ExifInterface(to);
            exif.setAttribute(ExifInterface.TAG_ORIENTATION, orientation);
            exif.saveAttributes();
        } catch (IOException ignored) {
        }
    }
}

package me.calvitra.lib_core.data.file;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Locale;
import java.util.UUID;

/** 文件管理 */
public class FileManager {

    /** 缓存目录 (外部缓存优先) */
    public File getCacheDirectory(Context context) {
        File dir = context.getExternalCacheDir();
        if (dir == null) dir = context.getCacheDir();
        if (!dir.exists()) dir.mkdirs();
        return dir;
    }

    /** 把 content:// 或 file:// 地址转成真实文件路径 (content 会复制到缓存目录, 保留扩展名) */
    public String checkFilePath(Context context, String path) {
        if (path == null) return "";
        if (path.startsWith("file://")) return Uri.parse(path).getPath();
        if (!path.startsWith("content://")) return path;
        try {
            String ext = MimeTypeMap.getSingleton().getExtensionFromMimeType(context.getContentResolver().getType(Uri.parse(path)));
            File file = new File(getCacheDirectory(context), UUID.randomUUID().toString().replace("-", "") + (ext == null ? "" : "." + ext));
            Stream2File(context.getContentResolver().openInputStream(Uri.parse(path)), file.getAbsolutePath());
            return file.getAbsolutePath();
        } catch (IOException | RuntimeException e) {
            return path;
        }
    }

    /** 把流写入文件 (写完关闭流) */
    public void Stream2File(InputStream input, String path) throws IOException {
        if (input == null) throw new IOException("input stream is null");
        try (InputStream in = input; OutputStream out = new FileOutputStream(path)) {
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) != -1; ) out.write(buffer, 0, n);
        }
    }

    /** 把 Bitmap 保存为 PNG 文件 */
    public void Bitmap2PNGFile(Bitmap bitmap, String path) throws IOException {
        try (OutputStream out = new FileOutputStream(path)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /** 清除缓存 */
    public void clearCache(Context context) {
        delete(context.getCacheDir(), false);
        if (context.getExternalCacheDir() != null) delete(context.getExternalCacheDir(), false);
    }

    /** 缓存大小 (字节) */
    public long getCacheSize(Context context) {
        return size(context.getCacheDir()) + (context.getExternalCacheDir() == null ? 0 : size(context.getExternalCacheDir()));
    }

    /** 格式化大小: 0B, 1.50KB, 2.00MB, 1.00GB */
    public String getFormatSize(long size) {
        if (size < 1024) return size + "B";
        String[] units = {"KB", "MB", "GB", "TB"};
        double value = size / 1024.0;
        int i = 0;
        while (value >= 1024 && i < units.length - 1) { value /= 1024; i++; }
        return String.format(Locale.US, "%.2f%s", value, units[i]);
    }

    private long size(File file) {
        if (file == null || !file.exists()) return 0;
        if (file.isFile()) return file.length();
        long total = 0;
        File[] children = file.listFiles();
        if (children != null) for (File child : children) total += size(child);
        return total;
    }

    private void delete(File file, boolean self) {
        File[] children = file.listFiles();
        if (children != null) for (File child : children) delete(child, true);
        if (self) file.delete();
    }
}

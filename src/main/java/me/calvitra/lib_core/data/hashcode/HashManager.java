package me.calvitra.lib_core.data.hashcode;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.UUID;

/** 摘要 / 唯一ID */
public class HashManager {
    private static final HashManager INSTANCE = new HashManager();

    public static HashManager getInstance() { return INSTANCE; }

    /** 32位小写 MD5 */
    public String getMD5(String s) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest((s == null ? "" : s).getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) sb.append(String.format("%02x", b & 0xff));
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /** 32位随机ID (去掉 "-" 的 UUID) */
    public String getUuid() { return UUID.randomUUID().toString().replace("-", ""); }
}

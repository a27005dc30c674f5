/*
 * Turns text into one Base64 line of its UTF-8 bytes; for example, "ab" becomes YWI=.
 */
package com.calbedor.tasdk.tracking.util;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

/**
 * TACODE的编码：UTF-8字节的Base64（无换行）
 */
public class EncodeUtil {

    public static String encode(String str) {
        return Base64.encodeToString(str.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }
}

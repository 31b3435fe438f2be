/*
 * Copies an asset file fully into memory in 4096-byte chunks and decodes it once at the end with
 * the given charset name.
 */
package com.bellanor.hud.until;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 读取 assets 中的文件
 */
public class FucUtil {

    public static String readFile(Context context, String file, String code) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (InputStream in = context.getAssets().open(file)) {
            byte[] buffer = new byte[4096];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
        }
        // Decoding after all bytes are collected keeps a multi-byte character split across two
        // reads intact; an unknown charset name fails with an IOException.
        return out.toString(code);
    }
}

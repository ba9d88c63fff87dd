package com.yy.abtest.utils;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class AesUtils {
    /**
     * AES/ECB/PKCS5Padding of the UTF-8 text with the UTF-8 key bytes (16, 24 or 32 of them),
     * as Base64 without line breaks.
     */
    public static String aesEncrypt(String content, String key) throws Exception {
        // ECB uses no IV, so equal content and key always give equal output.
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        // A key of any length other than 16, 24 or 32 bytes makes init throw.
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"));
        return Base64.encodeToString(cipher.doFinal(content.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
    }
}

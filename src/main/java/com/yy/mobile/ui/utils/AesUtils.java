package com.yy.mobile.ui.utils;

/**
 * Only delegates; any exception thrown by the abtest version reaches the caller.
 */
public class AesUtils {
    /** Same cipher and output as {@link com.yy.abtest.utils.AesUtils#aesEncrypt}. */
    public static String aesEncrypt(String content, String key) throws Exception {
        return com.yy.abtest.utils.AesUtils.aesEncrypt(content, key);
    }
}

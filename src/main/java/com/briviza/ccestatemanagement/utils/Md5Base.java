/*
 * Produces a request signature from a parameter map through one shared instance created on first
 * use. getSign builds the text to hash, and md5 turns its UTF-8 bytes into hex.
 */
package com.briviza.ccestatemanagement.utils;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Map;
import java.util.TreeMap;

/**
 * 请求签名：参数按键名排序拼成 k1=v1&k2=v2，末尾加 &key=密钥，取 md5 小写十六进制。
 */
public class Md5Base {

    private static final String SIGN_KEY = "ccestate_app_sign_key";

    private static Md5Base md5Base;

    private Md5Base() {

    }

    public static synchronized Md5Base getInstance() {
        if (md5Base == null) {
            md5Base = new Md5Base();
        }
        return md5Base;
    }

    public String getSign(Map<String, String> params) {
        StringBuilder builder = new StringBuilder();
        // The TreeMap orders keys by String order, so the same parameters always sign the same
        // way; a null key throws here. Example: {b=2, a=null} gives a=&b=2&key= followed by the
        // key.
        for (Map.Entry<String, String> entry : new TreeMap<>(params).entrySet()) {
            builder.append(entry.getKey()).append("=")
                    .append(entry.getValue() == null ? "" : entry.getValue()).append("&");
        }
        builder.append("key=").append(SIGN_KEY);
        return md5(builder.toString());
    }

    private String md5(String text) {
        try {
            byte[] bytes = MessageDigest.getInstance("MD5").digest(text.getBytes(Charset.forName("UTF-8")));
            StringBuilder hex = new StringBuilder();
            for (byte b : bytes) {
                // Each of the 16 digest bytes, taken as 0..255, becomes two lowercase hex digits,
                // so the result is always 32 characters.
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new RuntimeException(e);
        }
    }
}

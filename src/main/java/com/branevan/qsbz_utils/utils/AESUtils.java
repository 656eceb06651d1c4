/*
 * Hashes a request signature and encrypts strings with a cipher, both keyed by static strings
 * decoded once at class load; generateSign hashes product id, device id, timestamp and key, and
 * respEncrypt returns Base64 ciphertext.
 */
package com.branevan.qsbz_utils.utils;

import android.text.TextUtils;
import android.util.Base64;

import androidx.annotation.Keep;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import app.config.StringCrypto;
import app.core2.DebugLog;
import app.core2.AppHolder;
import com.blankj.utilcode.util.EncryptUtils;
import app.device.DeviceInfo2;

@Keep
public class AESUtils {

    /**
     * Shared: generateSign appends it last to the hashed text, and respEncrypt uses its bytes as
     * the cipher key.
     */
    private static String keyStr = StringCrypto.decrypt("");
    private static String ivStr = StringCrypto.decrypt("");

    public static String generateSign(long time) {
        String sign = null;
        try {
            // Hash of the URL-encoded product id, device info, timestamp and key
            String md5Key = StringCrypto.decrypt("") +
                    AppHolder.INSTANCE.getPrdId() +
                    StringCrypto.decrypt("") +
                    DeviceInfo2.INSTANCE.deviceId() +
                    StringCrypto.decrypt("") +
                    time + StringCrypto.decrypt("") + keyStr;
            md5Key = URLEncoder.encode(md5Key, StringCrypto.decrypt(""));
            // Hex MD5 of the URL-encoded text; if encoding fails, the error is logged and null is
            // returned.
            sign = EncryptUtils.encryptMD5ToString(md5Key);
        } catch (UnsupportedEncodingException e) {
            DebugLog.INSTANCE.debug(StringCrypto.decrypt(""),
                    StringCrypto.decrypt("") + e);
        }
        return sign;
    }



    public static String respEncrypt(String str) throws Exception {
        // Null or empty input yields an empty string without building a cipher.
        if(TextUtils.isEmpty(str)) return "";

        byte[] raw = keyStr.getBytes();
        SecretKeySpec skeySpec = new SecretKeySpec(raw, StringCrypto.decrypt(""));
        IvParameterSpec iv = new IvParameterSpec(ivStr.getBytes());
        Cipher cipher = Cipher.getInstance(StringCrypto.decrypt(""));
        cipher.init(Cipher.ENCRYPT_MODE, skeySpec, iv);
        byte[] encrypted = cipher.doFinal(str.getBytes());

        // Base64.DEFAULT wraps long output and adds a newline; trim removes only the outer
        // whitespace, not inner breaks.
        return Base64.encodeToString(encrypted, Base64.DEFAULT).trim();
    }

}

package com.braletro.vidoctopus.encryption;

import android.content.Context;
import android.util.Log;

import java.nio.charset.Charset;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Encrypts user credentials before they go to the backend, which decrypts them: AES-128-CBC with
 * PKCS5 padding, UTF-8 text in, lower-case hex out. The real key is not part of this project;
 * the key and IV below are the ones the stand-in backend (stubs/java/standin) uses.
 */
public class McryptHelper {
    private static final String TAG = "McryptHelper";
    private static final Charset ASCII = Charset.forName("US-ASCII");
    private static final Charset UTF8 = Charset.forName("UTF-8");
    private static final byte[] KEY = "standin-key-0001".getBytes(ASCII);
    private static final byte[] IV = "standin-iv-00001".getBytes(ASCII);
    private static McryptHelper instance_;
    private Context context_;

    private McryptHelper() {
    }

    public static McryptHelper getInstance() {
        if (instance_ == null)
            instance_ = new McryptHelper();
        return instance_;
    }

    public void init(Context context) {
        context_ = context.getApplicationContext();
    }

    /**
     * Returns the hex cipher text, or "" if encryption fails (only logged).
     */
    public String mcryptEncryptString(String text) {
        try {
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(KEY, "AES"), new IvParameterSpec(IV));
            byte[] encrypted = cipher.doFinal((text == null ? "" : text).getBytes(UTF8));
            StringBuilder hex = new StringBuilder(encrypted.length * 2);
            for (byte b : encrypted) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (Exception e) {
            Log.e(TAG, "encryption failed", e);
            return "";
        }
    }
}

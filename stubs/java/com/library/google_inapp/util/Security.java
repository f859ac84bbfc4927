// Stand-in for the in-app billing helper class com.library.google_inapp.util.Security. Google Play
// signs each purchase with the developer's key pair; the stand-in store signs with a key pair of its
// own, made in memory when it first records a purchase (only ever when a test has set it to paid),
// and verifyPurchase checks a signature against that store key. No key is made for the app's
// configured public key, so no purchase is ever accepted that this store did not sign.
package com.library.google_inapp.util;

import android.text.TextUtils;
import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;

public class Security {

    private static final String SIGNATURE_ALGORITHM = "SHA1withRSA";

    private static KeyPair storeKeys;

    public static boolean verifyPurchase(String base64PublicKey, String signedData, String signature) {
        KeyPair keys;
        synchronized (Security.class) {
            keys = storeKeys;
        }
        if (keys == null || TextUtils.isEmpty(signedData) || TextUtils.isEmpty(signature))
            return false;
        try {
            Signature verifier = Signature.getInstance(SIGNATURE_ALGORITHM);
            verifier.initVerify(keys.getPublic());
            verifier.update(signedData.getBytes(StandardCharsets.UTF_8));
            return verifier.verify(Base64.decode(signature, Base64.DEFAULT));
        } catch (GeneralSecurityException | IllegalArgumentException e) {
            return false;
        }
    }

    /** The store's signature of a purchase JSON, padded Base64 on one line. */
    static String sign(String signedData) throws GeneralSecurityException {
        KeyPair keys;
        synchronized (Security.class) {
            if (storeKeys == null) {
                KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
                generator.initialize(2048);
                storeKeys = generator.generateKeyPair();
            }
            keys = storeKeys;
        }
        Signature signer = Signature.getInstance(SIGNATURE_ALGORITHM);
        signer.initSign(keys.getPrivate());
        signer.update(signedData.getBytes(StandardCharsets.UTF_8));
        return Base64.encodeToString(signer.sign(), Base64.NO_WRAP);
    }
}

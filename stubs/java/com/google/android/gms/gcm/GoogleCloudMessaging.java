// Stand-in for Google Play services (no Play services app on this machine; the Drive SDK is not served):
// GCM registration, which issues a fresh registration id. Nothing delivers push messages here: a
// test or the start plays GCM's part by broadcasting com.google.android.c2dm.intent.RECEIVE to the
// app's receiver.
package com.google.android.gms.gcm;

import android.content.Context;

import java.io.IOException;
import java.math.BigInteger;
import java.security.SecureRandom;

public class GoogleCloudMessaging {
    private static final SecureRandom RANDOM = new SecureRandom();

    private GoogleCloudMessaging() {
    }

    public static GoogleCloudMessaging getInstance(Context context) {
        return new GoogleCloudMessaging();
    }

    /** Blocking, like the real call: run it off the main thread. */
    public String register(String... senderIds) throws IOException {
        return new BigInteger(320, RANDOM).toString(36);
    }
}

// Stand-in for Google Play services (no Play services app on this machine; the Drive SDK is not served):
// the signed-in account, with the one-time server auth code the app's server exchanges for tokens.
package com.google.android.gms.auth.api.signin;

public final class GoogleSignInAccount {
    private final String email;
    private final String serverAuthCode;

    public GoogleSignInAccount(String email, String serverAuthCode) {
        this.email = email;
        this.serverAuthCode = serverAuthCode;
    }

    public String getEmail() {
        return email;
    }

    /** null when the sign-in asked for no server auth code. */
    public String getServerAuthCode() {
        return serverAuthCode;
    }
}

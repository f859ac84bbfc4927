// Stand-in for Google Play services (no Play services app on this machine; the Drive SDK is not served):
// Google Sign-In. The sign-in intent opens SignInActivity, where the user's part is played; its
// result intent carries the account, which getSignInResultFromIntent reads back.
package com.google.android.gms.auth.api.signin;

import android.content.Intent;

import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.common.api.Status;

import java.util.ArrayList;

public class GoogleSignInApi {
    static final String EXTRA_SERVER_CLIENT_ID = "standin.signin.server_client_id";
    static final String EXTRA_SCOPES = "standin.signin.scopes";
    static final String EXTRA_EMAIL = "standin.signin.email";
    static final String EXTRA_SERVER_AUTH_CODE = "standin.signin.server_auth_code";
    /** Status code of a sign-in the user cancelled. */
    static final int SIGN_IN_CANCELLED = 12501;

    public Intent getSignInIntent(GoogleApiClient client) {
        GoogleSignInOptions options = client.getApiOptions(Auth.GOOGLE_SIGN_IN_API);
        ArrayList<String> scopes = new ArrayList<>();
        for (Scope scope : options.getScopes()) {
            scopes.add(scope.toString());
        }
        return new Intent(client.getContext(), SignInActivity.class)
                .putExtra(EXTRA_SERVER_CLIENT_ID, options.getServerClientId())
                .putStringArrayListExtra(EXTRA_SCOPES, scopes);
    }

    /** The device keeps no session of its own here: signing out always succeeds. */
    public PendingResult<Status> signOut(GoogleApiClient client) {
        return new PendingResult<>(Status.SUCCESS);
    }

    public PendingResult<Status> revokeAccess(GoogleApiClient client) {
        return new PendingResult<>(Status.SUCCESS);
    }

    public GoogleSignInResult getSignInResultFromIntent(Intent data) {
        String email = data == null ? null : data.getStringExtra(EXTRA_EMAIL);
        if (email == null) {
            return new GoogleSignInResult(null, new Status(SIGN_IN_CANCELLED, "Sign-in cancelled"));
        }
        return new GoogleSignInResult(new GoogleSignInAccount(email, data.getStringExtra(EXTRA_SERVER_AUTH_CODE)), Status.SUCCESS);
    }
}

// Stand-in for Google Play services (no Play services app on this machine; the Drive SDK is not served):
// the sign-in screen. The user's part: the e-mail of the Google account to sign in with, typed here
// or set beforehand in SignInActivity.standin (by the start or a test), in which case the screen
// signs in with it at once. On success the result intent carries that e-mail and, when the app
// asked for one, a fresh one-time server auth code for its server to exchange at the token
// endpoint. Back or Cancel ends with RESULT_CANCELED.
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.security.SecureRandom;

public class SignInActivity extends Activity {
    /** The e-mail the user signs in with; null lets the person type it. */
    public static volatile String standin;

    private static final SecureRandom RANDOM = new SecureRandom();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (standin != null) {
            signIn(standin);
            return;
        }
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        TextView prompt = new TextView(this);
        prompt.setText("Sign in with Google to allow:\n"
                + TextUtils.join("\n", getIntent().getStringArrayListExtra(GoogleSignInApi.EXTRA_SCOPES)));
        final EditText email = new EditText(this);
        email.setHint("Email");
        email.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        Button signIn = new Button(this);
        signIn.setText("Sign in");
        signIn.setOnClickListener(v -> {
            if (email.getText().toString().trim().isEmpty()) {
                email.setError("Enter your email");
            } else {
                signIn(email.getText().toString());
            }
        });
        Button cancel = new Button(this);
        cancel.setText("Cancel");
        cancel.setOnClickListener(v -> finish());
        layout.addView(prompt);
        layout.addView(email);
        layout.addView(signIn);
        layout.addView(cancel);
        setContentView(layout);
    }

    private void signIn(String email) {
        Intent data = new Intent().putExtra(GoogleSignInApi.EXTRA_EMAIL, email.trim());
        if (getIntent().getStringExtra(GoogleSignInApi.EXTRA_SERVER_CLIENT_ID) != null) {
            data.putExtra(GoogleSignInApi.EXTRA_SERVER_AUTH_CODE, String.format("%032x", new java.math.BigInteger(128, RANDOM)));
        }
        setResult(RESULT_OK, data);
        finish();
    }
}

/*
 * Hosts Twitter's authorize page in a WebView whose client checks each navigation and page start
 * for the callback URL. Every ending goes through report: the callback, a denial, a load error or
 * a cancel. Its finished flag allows exactly one listener call per dialog, then dismisses. The
 * page loads in onCreate, so nothing is fetched until the dialog is first shown.
 */
package com.braletro.vidoctopus.auth.twitter;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.braletro.vidoctopus.R;

/**
 * Shows Twitter's authorization page in a WebView. When the page sends the user to
 * ConstantValues.TWITTER_CALLBACK_URL, the listener gets that URL (which carries the
 * oauth_verifier) and the dialog closes; a denial, a load error or Back reports onError instead.
 */
public class TwitterDialog extends Dialog {

    private final String authUrl;
    private final TwitterDialogListener listener;
    /**
     * isCallback can run from both shouldOverrideUrlLoading and onPageStarted for the same URL,
     * and a cancel can follow; this flag turns the later calls into no-ops.
     */
    private boolean finished;

    public TwitterDialog(Context context, String authUrl, TwitterDialogListener listener) {
        super(context);
        this.authUrl = authUrl;
        this.listener = listener;

        // Back cancels the dialog and reports "Login cancelled". Once report has run, the dismiss
        // it makes is not a cancel, so nothing is reported again.
        setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                report(null, "Login cancelled");
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to be called before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.auth_dialog);

        WebView web = (WebView) findViewById(R.id.webv);
        web.getSettings().setJavaScriptEnabled(true);
        web.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning true for the callback stops the WebView from trying to load the custom
                // oauth scheme.
                return isCallback(url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // This covers loads that don't go through shouldOverrideUrlLoading, such as the
                // first loadUrl, and keeps the callback from being passed to the default handling.
                if (!isCallback(url))
                    super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                // Any load error ends the dialog, with the WebView's description as the error
                // message.
                report(null, description);
            }
        });
        web.loadUrl(authUrl);
    }

    /**
     * True for the callback URL, which ends the dialog with its result.
     */
    private boolean isCallback(String url) {
        if (url == null || !url.startsWith(ConstantValues.TWITTER_CALLBACK_URL))
            return false;
        if (Uri.parse(url).getQueryParameter("denied") != null)
            report(null, "Authorization denied");
        else
            report(url, null);
        return true;
    }

    private void report(String url, String error) {
        if (finished)
            return;
        finished = true;
        // The check on isShowing avoids dismissing again when report comes from onCancel after the
        // dialog has already closed.
        if (isShowing())
            dismiss();
        if (url != null)
            listener.onComplete(url);
        else
            listener.onError(error);
    }
}

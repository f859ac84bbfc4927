// Stand-in for Google Play services (no Play services app on this machine; the Drive SDK is not served):
// builds the IntentSender that opens the file picker (OpenFileActivity).
package com.google.android.gms.drive;

import android.app.PendingIntent;
import android.content.Intent;
import android.content.IntentSender;

import com.google.android.gms.common.api.GoogleApiClient;

public class OpenFileActivityBuilder {
    /** The picked file's DriveId in the picker's result intent. */
    public static final String EXTRA_RESPONSE_DRIVE_ID = "response_drive_id";
    static final String EXTRA_MIME_TYPES = "standin.drive.mime_types";

    private String[] mimeTypes;

    OpenFileActivityBuilder() {
    }

    public OpenFileActivityBuilder setMimeType(String[] mimeTypes) {
        this.mimeTypes = mimeTypes;
        return this;
    }

    public IntentSender build(GoogleApiClient client) {
        Intent intent = new Intent(client.getContext(), OpenFileActivity.class).putExtra(EXTRA_MIME_TYPES, mimeTypes);
        return PendingIntent.getActivity(client.getContext(), 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE).getIntentSender();
    }
}

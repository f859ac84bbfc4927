// Stand-in for Google Play services (no Play services app on this machine; the Drive SDK is not served):
// a file or folder whose metadata can be read.
package com.google.android.gms.drive;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;

public interface DriveResource {
    PendingResult<MetadataResult> getMetadata(GoogleApiClient client);

    final class MetadataResult implements Result {
        private final Metadata metadata;
        private final Status status;

        MetadataResult(Metadata metadata, Status status) {
            this.metadata = metadata;
            this.status = status;
        }

        /** null when the file is gone. */
        public Metadata getMetadata() {
            return metadata;
        }

        @Override
        public Status getStatus() {
            return status;
        }
    }
}

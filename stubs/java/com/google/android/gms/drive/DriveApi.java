// Stand-in for Google Play services (no Play services app on this machine; the Drive SDK is not served):
// looks up a file by its resource id, and opens the file picker.
package com.google.android.gms.drive;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;

public class DriveApi {
    /** Status code of a lookup that found no file. */
    static final int RESOURCE_NOT_AVAILABLE = 1502;

    public PendingResult<DriveIdResult> fetchDriveId(GoogleApiClient client, String resourceId) {
        Metadata m = Drive.find(resourceId);
        return new PendingResult<>(m == null
                ? new DriveIdResult(null, new Status(RESOURCE_NOT_AVAILABLE, "Drive file not found"))
                : new DriveIdResult(m.getDriveId(), Status.SUCCESS));
    }

    public OpenFileActivityBuilder newOpenFileActivityBuilder() {
        return new OpenFileActivityBuilder();
    }

    public static final class DriveIdResult implements Result {
        private final DriveId driveId;
        private final Status status;

        DriveIdResult(DriveId driveId, Status status) {
            this.driveId = driveId;
            this.status = status;
        }

        /** null when no file was found. */
        public DriveId getDriveId() {
            return driveId;
        }

        @Override
        public Status getStatus() {
            return status;
        }
    }
}

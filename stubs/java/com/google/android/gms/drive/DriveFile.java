// Stand-in for Google Play services (no Play services app on this machine; the Drive SDK is not served):
// a file in the user's Drive.
package com.google.android.gms.drive;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;

public class DriveFile implements DriveResource {
    private final DriveId driveId;

    DriveFile(DriveId driveId) {
        this.driveId = driveId;
    }

    @Override
    public PendingResult<MetadataResult> getMetadata(GoogleApiClient client) {
        Metadata m = Drive.find(driveId.getResourceId());
        return new PendingResult<>(m == null
                ? new MetadataResult(null, new Status(DriveApi.RESOURCE_NOT_AVAILABLE, "Drive file not found"))
                : new MetadataResult(m, Status.SUCCESS));
    }
}

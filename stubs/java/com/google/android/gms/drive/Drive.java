// Stand-in for Google Play services (no Play services app on this machine; the Drive SDK is not served):
// the Drive Android API over the files in Drive.standin: the user's Drive, filled by the start or a
// test (the user's part), e.g. Drive.standin.add(new Metadata("0B1xyz", "trip.mp4", "video/mp4", 1048576)).
package com.google.android.gms.drive;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.Scope;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class Drive {
    public static final Api<Void> API = new Api<>("Drive.API");
    public static final Scope SCOPE_FILE = new Scope("https://www.googleapis.com/auth/drive.file");
    public static final DriveApi DriveApi = new DriveApi();
    /** The files in the signed-in user's Drive. */
    public static final List<Metadata> standin = new CopyOnWriteArrayList<>();

    private Drive() {
    }

    static Metadata find(String resourceId) {
        for (Metadata m : standin) {
            if (m.getDriveId().getResourceId().equals(resourceId)) {
                return m;
            }
        }
        return null;
    }
}

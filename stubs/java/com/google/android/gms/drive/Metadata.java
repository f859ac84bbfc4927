// Stand-in for Google Play services (no Play services app on this machine; the Drive SDK is not served):
// a file's details. Its web content link is Drive's download link for the resource id; the app
// hands it to its backend, which knows the file by that id.
package com.google.android.gms.drive;

public final class Metadata {
    private final DriveId driveId;
    private final String title;
    private final String mimeType;
    private final long fileSize;

    public Metadata(String resourceId, String title, String mimeType, long fileSize) {
        this.driveId = new DriveId(resourceId);
        this.title = title;
        this.mimeType = mimeType;
        this.fileSize = fileSize;
    }

    public DriveId getDriveId() {
        return driveId;
    }

    public String getTitle() {
        return title;
    }

    public String getMimeType() {
        return mimeType;
    }

    public long getFileSize() {
        return fileSize;
    }

    public String getWebContentLink() {
        return "https://drive.google.com/uc?id=" + driveId.getResourceId() + "&export=download";
    }
}

/*
 * Lets the user pick a video from Google Drive, or look up a Drive file named by a shared link,
 * and reports its title, size, thumbnail address and download link to a
 * GoogleDriveSelectFileListener. One shared instance holds a single GoogleApiClient, built by
 * init, which must run before any request. Each public request stores the listener and a pending
 * request code, then acts at once if connected or connects first; onConnected reads that code to
 * resume the right step. The host activity must forward its results to onActivityResult and call
 * onStop, so the picker result, the connection-resolution result and the disconnect reach this
 * helper.
 */
package com.braletro.vidoctopus.auth.gdrive;

import android.content.Intent;
import android.content.IntentSender;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.util.Log;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.drive.Drive;
import com.google.android.gms.drive.DriveApi;
import com.google.android.gms.drive.DriveFile;
import com.google.android.gms.drive.DriveId;
import com.google.android.gms.drive.DriveResource;
import com.google.android.gms.drive.Metadata;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class GoogleDriveFileSelectionHelper {

    private static final String TAG = "drive";
    /**
     * Lazily created shared instance. The listener, file id and request code live here, so a
     * second request made before the first finishes replaces them.
     */
    private static GoogleDriveFileSelectionHelper instance_;
    /**
     * Receives every outcome. Each callback checks it for null, so a request made without a
     * listener still runs but reports nothing.
     */
    private GoogleDriveSelectFileListener mDelegete;
    private FragmentActivity mFragmentActivity;
    private GoogleApiClient googleApiClient;
    /**
     * Id parsed from the last link given to getGoogleDriveFileInfo. tryFetchGoogleDriveFileInfo
     * reads it later, possibly only after a connection completes.
     */
    private String mFileId;

    /**
     * Tells onConnected which operation to resume. It stays at -1 until a public request sets it,
     * and while it is -1 a completed connection does nothing further.
     */
    private int requestCode = -1;

    public static GoogleDriveFileSelectionHelper getInstance() {
        if (instance_ == null) {
            instance_ = new GoogleDriveFileSelectionHelper();
        }

        return instance_;
    }

    /**
     * The codes are distinct so onActivityResult can tell the picker result from the resolution
     * result. REQUEST_CODE_GET_DRIVE_FILE_INFO is never sent to an activity; it only steers
     * onConnected.
     */
    private final int REQUEST_CODE_SELECT_DRIVE_FILE = 8790;
    private final int REQUEST_CODE_RESOLUTION = 8791;
    private final int REQUEST_CODE_GET_DRIVE_FILE_INFO = 8792;

    /**
     * Must run before openFileSelection or getGoogleDriveFileInfo, which call isConnected on the
     * client without a null check. The client is built only once, so a later init with another
     * activity changes the activity used for dialogs and intents but not the client.
     */
    public void init(FragmentActivity fragmentActivity){
        mFragmentActivity = fragmentActivity;
        buildGoogleApiClient();
    }

    /**
     * When disconnected, the selector opens later from onConnected, which sees the stored request
     * code. A failed connection is handled by connectionFailedListener instead.
     */
    public void openFileSelection(GoogleDriveSelectFileListener listener){
        mDelegete = listener;
        requestCode = REQUEST_CODE_SELECT_DRIVE_FILE;
        if(!googleApiClient.isConnected()){
            googleApiClient.connect();
        }else{
            openGoogleDriveFileSelector();
        }
    }

    /**
     * The listener fields are set when the instance is constructed, so they already exist when
     * init calls this. The null check creates the client once per instance, with the Drive API and
     * the per-file scope.
     */
    private void buildGoogleApiClient() {

        Log.i(TAG, "Building the client");

        if (googleApiClient == null) {
            googleApiClient = new GoogleApiClient.Builder(mFragmentActivity)
                    .addApi(Drive.API)
                    .addScope(Drive.SCOPE_FILE)
                    .addConnectionCallbacks(connectionListener)
                    .addOnConnectionFailedListener(connectionFailedListener)
                    .build();
        }
    }

    GoogleApiClient.ConnectionCallbacks connectionListener = new GoogleApiClient.ConnectionCallbacks() {
        @Override
        public void onConnected(@Nullable Bundle bundle) {
            Log.i(TAG, "in onConnected() - we're connected, let's do the work in the background...");
            // Dispatching on the stored code lets one connection path serve both kinds of request.
            if(requestCode == REQUEST_CODE_SELECT_DRIVE_FILE){
                openGoogleDriveFileSelector();
            }else if(requestCode == REQUEST_CODE_GET_DRIVE_FILE_INFO){
                tryFetchGoogleDriveFileInfo();
            }
        }

        @Override
        public void onConnectionSuspended(int cause) {
            switch (cause) {
                case GoogleApiClient.ConnectionCallbacks.CAUSE_NETWORK_LOST:
                    Log.i(TAG, "Connection suspended - Cause: Connection lost");
                    break;
                case GoogleApiClient.ConnectionCallbacks.CAUSE_SERVICE_DISCONNECTED:
                    Log.i(TAG, "Connection suspended - Cause: Service disconnected");
                    break;
                default:
                    Log.i(TAG, "Connection suspended - Cause: Unknown");
                    break;
            }

            // A suspension always reports failure with an empty message, whatever cause was logged
            // above.
            if(mDelegete!=null) mDelegete.onFailure("");
        }
    };

    GoogleApiClient.OnConnectionFailedListener connectionFailedListener = new GoogleApiClient.OnConnectionFailedListener() {
        @Override
        public void onConnectionFailed(@NonNull ConnectionResult result) {

            Log.i(TAG, "Connection failed - result: " + result.toString());

            // With no resolution, the Play services error dialog is shown and the request fails.
            // With one, the resolution activity starts and its outcome returns to onActivityResult
            // under REQUEST_CODE_RESOLUTION, which reconnects on RESULT_OK.
            if (!result.hasResolution()) {
                GooglePlayServicesUtil.getErrorDialog(result.getErrorCode(), mFragmentActivity, 0).show();
                if(mDelegete!=null) mDelegete.onFailure("Google Drive is not available");
            } else {
                try {
                    Log.i(TAG, "trying to resolve the Connection failed error...");
                    result.startResolutionForResult(mFragmentActivity, REQUEST_CODE_RESOLUTION);
                } catch (IntentSender.SendIntentException e) {
                    Log.i(TAG, "Exception while starting resolution activity", e);
                    if(mDelegete!=null) mDelegete.onFailure(e.getMessage());
                }
            }
        }
    };

    /**
     * Accepts two URL shapes and returns "" when neither matches. "…/open?id=abc" gives "abc".
     * "…/file/d/abc/view" gives "abc". A URL with an id parameter takes the first branch.
     */
    public String getFileIdFromUrl(String url){
        String id = "";
        // The id query parameter is checked first, so a link carrying both shapes is read from its
        // query.
        if(Uri.parse(url).getQueryParameter("id") != null){
            Uri uri = Uri.parse(url);
            id = uri.getQueryParameter("id");
        }else if(url.contains("/d/")){
            // Lets use regex to get the string in between.
            Pattern pattern = Pattern.compile("/d/(.+)/");
            Matcher matcher = pattern.matcher(url);
            // Tracing "…/file/d/abc/view": group(0) is "/d/abc/", and substring(3, length-1) drops
            // the leading "/d/" and the trailing slash, giving "abc". The greedy .+ runs to the
            // last slash after "/d/", and if no slash follows the id, find fails and "" is
            // returned.
            if (matcher.find()){
                if(matcher.groupCount() > 0){
                    String match = matcher.group(0);
                    id = match.substring(3, match.length()-1);
                }
            }
        }

        return id;
    }

    /**
     * Stores the listener and the parsed id, and marks the request so that onConnected runs the
     * fetch once a connection completes.
     */
    public void getGoogleDriveFileInfo(String googleDriveUrl, GoogleDriveSelectFileListener listener){
        mDelegete = listener;
        mFileId = getFileIdFromUrl(googleDriveUrl);
        requestCode = REQUEST_CODE_GET_DRIVE_FILE_INFO;
        if(!googleApiClient.isConnected()){
            googleApiClient.connect();
        }else{
            tryFetchGoogleDriveFileInfo();
        }
    }

    /**
     * Two chained asynchronous steps: fetchDriveId turns the resource id into a DriveId, then
     * getMetadata reads that file's metadata. A null result at either step sends the status
     * message to onFailure and stops.
     */
    private void tryFetchGoogleDriveFileInfo() {
        PendingResult<DriveApi.DriveIdResult> pendingIdResult =
                Drive.DriveApi.fetchDriveId(googleApiClient, mFileId);
        pendingIdResult.setResultCallback(new ResultCallback<DriveApi.DriveIdResult>() {
            @Override
            public void onResult(@NonNull DriveApi.DriveIdResult driveIdResult) {
                DriveId driveId = driveIdResult.getDriveId();
                if(driveId == null){
                    if(mDelegete!=null) mDelegete.onFailure(driveIdResult.getStatus().getStatusMessage());
                }else{
                    DriveFile selectedFile = driveId.asDriveFile();
                    PendingResult<DriveResource.MetadataResult> driveResourcePendingResult
                            = selectedFile.getMetadata(googleApiClient);

                    driveResourcePendingResult.setResultCallback(new ResultCallback<DriveResource.MetadataResult>() {
                        @Override
                        public void onResult(DriveResource.MetadataResult metadataResult) {
                            Metadata metadata = metadataResult.getMetadata();
                            // Null metadata means the read failed; the status message goes to the
                            // listener.
                            if(metadata == null){
                                if(mDelegete!=null) mDelegete.onFailure(metadataResult.getStatus().getStatusMessage());
                                return;
                            }
                            if(mDelegete != null){
                                // The listener gets the title, the size as a decimal string, a
                                // thumbnail address built from the resource id, and the web
                                // content link.
                                final GoogleDriveSelectFileInfo info = new GoogleDriveSelectFileInfo();
                                info.setName(metadata.getTitle());
                                // The long byte count becomes text; for example, 1048576 becomes
                                // "1048576".
                                info.setSize(String.valueOf(metadata.getFileSize()));
                                info.setThumb("https://drive.google.com/thumbnail?id=" + metadata.getDriveId().getResourceId());
                                info.setWebContentLink(metadata.getWebContentLink());
                                mDelegete.onSuccess(info);
                            }
                        }
                    });

                }
            }
        });
    }

    /**
     * The picker lists only files of the given video MIME types, and its result returns to
     * onActivityResult under REQUEST_CODE_SELECT_DRIVE_FILE. build takes the client, so this runs
     * only after a connection.
     */
    private void openGoogleDriveFileSelector() {

        IntentSender intentSender = Drive.DriveApi
                .newOpenFileActivityBuilder()
                .setMimeType(new String[] { "video/mp4", "video/3gp", "video/3gp", "video/3gpp", "video/3gpp2", "video/avi", "video/mov", "video/wmv", "video/m4v", "video/mpg", "video/mkv", "video/mpeg", "video/vob", "video/flv", "video/mts", "video/m2t", "video/ts", "video/dv" })
                .build(googleApiClient);
        try {
            mFragmentActivity.startIntentSenderForResult(
                    intentSender, REQUEST_CODE_SELECT_DRIVE_FILE, null, 0, 0, 0);
        } catch (IntentSender.SendIntentException e) {
            Log.i(TAG, "Unable to send intent", e);
            if(mDelegete!=null) mDelegete.onFailure(e.getMessage());
        }
    }

    /**
     * Returns true when the request code belongs to this helper, and false otherwise so the host
     * can route the result elsewhere.
     */
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.i(TAG, "in onActivityResult() - triggered on pressing Select");

        switch (requestCode) {
            case REQUEST_CODE_SELECT_DRIVE_FILE: {
                if (resultCode == mFragmentActivity.RESULT_OK) {
                    // The picker returns the chosen DriveId under this extra key. The metadata
                    // read that follows matches the one in tryFetchGoogleDriveFileInfo.
                    DriveId driveId = data.getParcelableExtra("response_drive_id");
                    Log.i(TAG, "Selected folder's ID: " + driveId.encodeToString());
                    Log.i(TAG, "Selected folder's Resource ID: " + driveId.getResourceId());

                    DriveFile selectedFile = driveId.asDriveFile();
                    PendingResult<DriveResource.MetadataResult> driveResourcePendingResult
                            = selectedFile.getMetadata(googleApiClient);

                    driveResourcePendingResult.setResultCallback(new ResultCallback<DriveResource.MetadataResult>() {
                        @Override
                        public void onResult(DriveResource.MetadataResult metadataResult) {
                            Metadata metadata = metadataResult.getMetadata();
                            if(metadata == null){
                                if(mDelegete!=null) mDelegete.onFailure(metadataResult.getStatus().getStatusMessage());
                                return;
                            }
                            Log.i(TAG, "File title: " + metadata.getTitle());
                            Log.i(TAG, "File size: " + metadata.getFileSize());
                            Log.i(TAG, "File mime type: " + metadata.getMimeType());

                            if(mDelegete != null){
                                final GoogleDriveSelectFileInfo info = new GoogleDriveSelectFileInfo();
                                info.setName(metadata.getTitle());
                                info.setSize(String.valueOf(metadata.getFileSize()));
                                info.setThumb("https://drive.google.com/thumbnail?id=" + metadata.getDriveId().getResourceId());
                                info.setWebContentLink(metadata.getWebContentLink());
                                mDelegete.onSuccess(info);
                            }
                        }
                    });
                }else{
                    // Any result other than RESULT_OK, such as the user backing out of the picker,
                    // reports a failure.
                    if(mDelegete!=null) mDelegete.onFailure("Error geting google drive file data");
                }
                break;
            }
            case REQUEST_CODE_RESOLUTION: {
                if (resultCode == mFragmentActivity.RESULT_OK) {
                    Log.i(TAG, "in onActivityResult() - resolving connection, connecting...");
                    // Connecting again after a successful resolution triggers onConnected, which
                    // resumes whichever request code is pending.
                    googleApiClient.connect();
                }else{
                    if(mDelegete!=null) mDelegete.onFailure("Error connecting google drive");
                }

                break;
            }
            default: {
                return false;
            }
        }
        return true;
    }

    /**
     * Disconnects but keeps the client, so the next request goes through connect() and onConnected
     * again.
     */
    public void onStop() {
        if (googleApiClient != null) {
            Log.i(TAG, "In onStop() - disConnecting...");
            googleApiClient.disconnect();
        }
    }
}

/*
 * Uploads a local video file, plus an optional watermark image, as one multipart POST on a
 * background thread, shows a progress dialog, and reports the outcome to an
 * HttpUploadFileListener. onPreExecute builds the dialog and shows the total size of the files in
 * megabytes. doInBackground builds the multipart body, and its progress listener publishes byte
 * counts that onProgressUpdate turns into a percentage of totalSize. onPostExecute reads the JSON
 * reply. The cancel dialog sets isCancelled and aborts the shared httpPost, so both a cancel and a
 * failure end with an empty result, and only the flag tells them apart. The context must be a
 * MainActivity, because both dialogs are shown through its fragment manager.
 */
package com.braletro.vidoctopus.webapi;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.braletro.vidoctopus.MainActivity;
import com.braletro.vidoctopus.R;
import com.braletro.vidoctopus.dialogs.ProgressDialog;
import com.braletro.vidoctopus.dialogs.TxtOnlyDialog;
import com.braletro.vidoctopus.helpers.Strings;
import com.braletro.vidoctopus.requests.VideoDistributionRequest;

import java.io.File;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The String parameter is the upload URL, the Long progress values are byte counts, and the String
 * result is the raw reply body, or empty on any failure.
 */
public class HttpMultipartPost extends AsyncTask<String, Long, String> {

    private Context context;
    /**
     * Supplies the video path, the optional watermark path and the auth token that are sent.
     */
    private VideoDistributionRequest entity;
    private ProgressDialog pd;
    /**
     * Set from the multipart content length, which also counts the text parts and boundaries, so
     * it is a little larger than the file sizes shown in the dialog.
     */
    private long totalSize;
    /**
     * Created in doInBackground and aborted from a separate thread when the user confirms the
     * cancel.
     */
    private HttpPost httpPost;
    private HttpUploadFileListener delegate;

    /**
     * Read in onPostExecute to report an empty result as a cancellation rather than an error.
     */
    private boolean isCancelled = false;

    public HttpMultipartPost(Context context, VideoDistributionRequest entity, HttpUploadFileListener delegate) {
        this.context = context;
        this.entity = entity;
        this.delegate = delegate;
    }

    @Override
    protected void onPreExecute() {
        if(pd==null)
            pd = new ProgressDialog();

        pd.setOniTxtOnlyDialog(new ProgressDialog.iProgressDialog() {
            @Override
            public void cancelOnTouch() {
                openCancelAlert(context.getString(R.string.cancel_upload), context.getString(R.string.cancel_video_upload_msg));
            }
        }, context.getString(R.string.uploading_video), R.drawable.title_uploading);

        // A maximum of 100 matches the percentage computed in onProgressUpdate.
        pd.setMaxProgress(100);

        //getting sum of uploadable file sizes
        File file = new File(entity.getVideo_url());
        // File.length() gives 0 for a path that does not exist, so a missing file adds nothing to
        // the total here.
        float totFileSize = file.length();
        if(!Strings.isNullOrEmpty(entity.getWatermark_img())) {
            File thumbFile = new File(entity.getWatermark_img());
            totFileSize += thumbFile.length();
        }

        // Converts bytes to megabytes, for example 52428800 bytes becomes 50.0.
        pd.setFileSize(totFileSize / 1024 / 1024);

        // The user cannot dismiss the dialog directly and can only cancel through cancelOnTouch
        // and the confirmation dialog.
        pd.setCancelable(false);
        pd.setMessage(context.getString(R.string.upload_video_msg));
        pd.show(((MainActivity)context).getSupportFragmentManager(), "ProgressDialog");
    }

    private void openCancelAlert(String title, String msg) {
        TxtOnlyDialog txtOnlyDialog = new TxtOnlyDialog();
        txtOnlyDialog.setOniTxtOnlyDialog(new TxtOnlyDialog.iTxtOnlyDialog() {
            @Override
            public void sentResponse(boolean isChecked) {
                // The flag is set before the abort, so the empty result that follows the resulting
                // exception is reported as a cancellation.
                isCancelled = true;
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // The abort runs on its own thread so that shutting down the connection
                        // does not happen on the UI thread.
                        httpPost.abort();
                    }
                }).start();
            }

            @Override
            public void cancelOnTouch() {

            }
        }, title, msg, context.getString(R.string.ok), false, R.drawable.title_cancel_upload);
        txtOnlyDialog.show(((MainActivity)context).getSupportFragmentManager(), "TxtOnlyDialog");
    }

    @Override
    protected String doInBackground(String... params) {

        HttpClient httpClient = new DefaultHttpClient();
        HttpContext httpContext = new BasicHttpContext();
        // execute() must be given at least one argument, because params[0] is the target URL.
        httpPost = new HttpPost(params[0]);
        httpPost.setHeader("Accept", "application/json");

        String responseString = "";

        try {
            CustomMultipartEntity customMultipartEntity = new CustomMultipartEntity(new CustomMultipartEntity.ProgressListener() {
                @Override
                public void transferred(long num) {
                    publishProgress(num);
                }
            });

            // These part names are the field names the server reads; the thumbnail part is added
            // only when a watermark path is present.
            customMultipartEntity.addPart("upload_file", new FileBody(new File(entity.getVideo_url())));
            if(!Strings.isNullOrEmpty(entity.getWatermark_img()))
                customMultipartEntity.addPart("file_thumbnail", new FileBody(new File(entity.getWatermark_img())));

            customMultipartEntity.addPart("action", new StringBody("share"));
            customMultipartEntity.addPart("method", new StringBody("local"));
            customMultipartEntity.addPart("auth_token", new StringBody(entity.getAuth_token()));

            // Read only after every part has been added, because the length covers all parts.
            totalSize = customMultipartEntity.getContentLength();
            Log.e("uploaded size", totalSize + "");

            httpPost.setEntity(customMultipartEntity);
            // Making server call
            HttpResponse response = httpClient.execute(httpPost, httpContext);
            HttpEntity r_entity = response.getEntity();

            int statusCode = response.getStatusLine().getStatusCode();
            // Any status other than 200 leaves responseString empty, and onPostExecute then treats
            // the upload as failed or cancelled.
            if (statusCode == 200) {
                // Server response
                responseString = EntityUtils.toString(r_entity);
                Log.e("uploaded file", "uploaded file: " + responseString);
            }

        } catch (Exception e) {
            System.out.println(e);
            // Every exception, including the one raised by an aborted request, is turned into an
            // empty result.
            responseString = "";
        }

        return responseString;
    }

    @Override
    protected void onProgressUpdate(Long... progress) {
        // The published count is divided by totalSize, for example 26214400 of 52428800 bytes
        // gives 50.
        pd.setProgress((int)(((float)progress[0] / (float)totalSize) *100));
        // Shown in megabytes, in the same unit as the total set in onPreExecute.
        pd.setFileUploaded(progress[0] / 1024f / 1024);

    }

    @Override
    protected void onPostExecute(String result) {
        // Dismissing while allowing state loss avoids an exception if the activity has already
        // saved its state.
        pd.dismissAllowingStateLoss();

        if(result.length()==0) {
            if(!isCancelled) { //if the cancel was not requested then it will be an error
                delegate.onUploadError(context.getString(R.string.failed_to_upload_video));
            } else { //if it was cancelled by the user
                delegate.onUploadCancelled();
            }
        } else {
            try {
                JSONObject jobj = new JSONObject(result);
                // optString returns an empty string for a missing key, so a reply without
                // "Response" goes to the error branch with its "Message", which may be empty.
                String response = jobj.optString("Response");
                String message = jobj.optString("Message");

                // Success needs "Response" to equal "success", ignoring case. In that case the
                // "Result" object is handed on as JSON text, or "{}" when there is no such object.
                if (response.equalsIgnoreCase("success")) {
                    JSONObject resultObj = jobj.optJSONObject("Result");

                    delegate.onUploadSuccess(resultObj != null ? resultObj.toString() : "{}");
                } else {
                    delegate.onUploadError(message);
                }
            } catch (JSONException e) {
                // Any reply that is not a JSON object, such as an HTML error page, ends up here.
                delegate.onUploadError("Unable to parse result");
                e.printStackTrace();
            }
        }
    }

    /**
     * onPostExecute calls exactly one of these methods, on the UI thread.
     */
    public interface HttpUploadFileListener {
        void onUploadSuccess(String result);
        void onUploadError(String error);
        void onUploadCancelled();
    }
}

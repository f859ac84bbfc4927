// Stand-in for the Dropbox Chooser SDK class com.dropbox.chooser.android.DbxChooser. The chooser is
// the stand-in ChooserActivity, started for a result; Result reads its answer. The host's part:
// setChosenFile is the file the user picks in their Dropbox (direct link, name, size in bytes,
// thumbnail link); with none set, the user cancels.
package com.dropbox.chooser.android;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import java.util.HashMap;
import java.util.Map;

public class DbxChooser {

    public enum ResultType {
        DIRECT_LINK
    }

    static volatile Intent chosen;

    public static void setChosenFile(String directLink, String name, long size, String thumbnailLink) {
        chosen = directLink == null ? null : new Intent()
                .putExtra(ChooserActivity.EXTRA_LINK, directLink)
                .putExtra(ChooserActivity.EXTRA_NAME, name)
                .putExtra(ChooserActivity.EXTRA_SIZE, size)
                .putExtra(ChooserActivity.EXTRA_THUMB, thumbnailLink == null ? "" : thumbnailLink);
    }

    public DbxChooser(String appKey) {
    }

    /** The stand-in holds one link per file, which serves as its direct link. */
    public DbxChooser forResultType(ResultType resultType) {
        return this;
    }

    public void launch(Activity activity, int requestCode) {
        activity.startActivityForResult(new Intent(activity, ChooserActivity.class), requestCode);
    }

    public static class Result {
        private final Intent data;

        public Result(Intent data) {
            this.data = data == null ? new Intent() : data;
        }

        public Uri getLink() {
            return Uri.parse(extra(ChooserActivity.EXTRA_LINK));
        }

        public String getName() {
            return extra(ChooserActivity.EXTRA_NAME);
        }

        public long getSize() {
            return data.getLongExtra(ChooserActivity.EXTRA_SIZE, -1);
        }

        /** The file's thumbnail link; empty when the file has none. */
        public Map<String, Uri> getThumbnails() {
            Map<String, Uri> thumbs = new HashMap<String, Uri>();
            if (extra(ChooserActivity.EXTRA_THUMB).length() > 0)
                thumbs.put("thumbnail", Uri.parse(extra(ChooserActivity.EXTRA_THUMB)));
            return thumbs;
        }

        /** The stand-in has no file-type icons; the thumbnail stands for one. */
        public Uri getIcon() {
            return Uri.parse(extra(ChooserActivity.EXTRA_THUMB));
        }

        private String extra(String name) {
            String value = data.getStringExtra(name);
            return value == null ? "" : value;
        }
    }
}

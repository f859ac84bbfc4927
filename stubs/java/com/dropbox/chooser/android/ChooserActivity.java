// Stand-in for the Dropbox Chooser screen (the Dropbox app's file picker) that DbxChooser starts for
// a result. It answers at once with the file the user picks (DbxChooser.setChosenFile), or as
// cancelled when none is set.
package com.dropbox.chooser.android;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class ChooserActivity extends Activity {

    static final String EXTRA_LINK = "link";
    static final String EXTRA_NAME = "name";
    static final String EXTRA_SIZE = "size";
    static final String EXTRA_THUMB = "thumbnail";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent file = DbxChooser.chosen;
        if (file == null)
            setResult(RESULT_CANCELED);
        else
            setResult(RESULT_OK, new Intent(file));
        finish();
    }
}

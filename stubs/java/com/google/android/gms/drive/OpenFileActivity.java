// Stand-in for Google Play services (no Play services app on this machine; the Drive SDK is not served):
// the file picker: lists the files of Drive.standin whose MIME type was asked for; tapping one ends
// with RESULT_OK and its DriveId under OpenFileActivityBuilder.EXTRA_RESPONSE_DRIVE_ID, Back with
// RESULT_CANCELED.
package com.google.android.gms.drive;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class OpenFileActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("Select a file");
        String[] types = getIntent().getStringArrayExtra(OpenFileActivityBuilder.EXTRA_MIME_TYPES);
        final List<Metadata> files = new ArrayList<>();
        List<String> titles = new ArrayList<>();
        for (Metadata m : Drive.standin) {
            if (types == null || Arrays.asList(types).contains(m.getMimeType())) {
                files.add(m);
                titles.add(m.getTitle());
            }
        }
        ListView list = new ListView(this);
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, titles));
        list.setOnItemClickListener((parent, view, position, id) -> {
            setResult(RESULT_OK, new Intent().putExtra(OpenFileActivityBuilder.EXTRA_RESPONSE_DRIVE_ID, files.get(position).getDriveId()));
            finish();
        });
        setContentView(list);
    }
}

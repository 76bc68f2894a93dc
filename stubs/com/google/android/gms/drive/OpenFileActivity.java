// Stand-in for the file picker of the shut-down Google Drive Android API (play-services-drive, not
// served here), over the device-kept Drive of DriveStore: lists a folder (sub-folders open, ".."
// goes up, never above the account's Drive) and returns the chosen file's DriveId as
// OpenFileActivityOptions.EXTRA_RESPONSE_DRIVE_ID; Back cancels. DriveClient starts it, so the app's
// manifest must declare it.
package com.google.android.gms.drive;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class OpenFileActivity extends Activity {
    static final String EXTRA_ROOT = "com.google.android.gms.drive.ROOT";
    static final String EXTRA_START = "com.google.android.gms.drive.START";
    private static final String PARENT = "..";

    private final List<File> entries = new ArrayList<>();
    private ArrayAdapter<String> adapter;
    private File root;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        root = new File(getIntent().getStringExtra(EXTRA_ROOT));
        ListView list = new ListView(this);
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, new ArrayList<>());
        list.setAdapter(adapter);
        list.setOnItemClickListener((parent, view, position, id) -> {
            File f = entries.get(position);
            if (f.isDirectory()) {
                show(f);
            } else {
                setResult(RESULT_OK, new Intent().putExtra(OpenFileActivityOptions.EXTRA_RESPONSE_DRIVE_ID, new DriveId(f.getAbsolutePath())));
                finish();
            }
        });
        setContentView(list);
        File start = new File(getIntent().getStringExtra(EXTRA_START));
        show(start.isDirectory() ? start : root);
    }

    private void show(File dir) {
        setTitle(dir.equals(root) ? "Drive" : dir.getName());
        entries.clear();
        adapter.clear();
        if (!dir.equals(root) && dir.getParentFile() != null) {
            entries.add(dir.getParentFile());
            adapter.add(PARENT);
        }
        File[] files = dir.listFiles(f -> !f.getName().startsWith("."));
        if (files != null) {
            Arrays.sort(files, (a, b) -> a.isDirectory() != b.isDirectory() ? (a.isDirectory() ? -1 : 1) : a.getName().compareToIgnoreCase(b.getName()));
            for (File f : files) {
                entries.add(f);
                adapter.add(f.isDirectory() ? f.getName() + "/" : f.getName());
            }
        }
    }
}

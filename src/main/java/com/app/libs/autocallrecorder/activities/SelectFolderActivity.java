/*
 * Hosts a directory chooser and reports its outcome. On one callback it broadcasts the chosen name
 * locally under ACTION_SELECT_PATH with the extra "path"; on the other it just closes. Both
 * callbacks dismiss the chooser and finish the activity.
 */
package com.app.libs.autocallrecorder.activities;

import android.content.Intent;
import android.os.Bundle;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.app.libs.autocallrecorder.R;

import net.rdrei.android.dirchooser.DirectoryChooserConfig;
import net.rdrei.android.dirchooser.DirectoryChooserFragment;

public class SelectFolderActivity extends BaseActivity implements DirectoryChooserFragment.OnFragmentInteractionListener {

    public DirectoryChooserFragment folderChooser;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.m);

        DirectoryChooserConfig config = DirectoryChooserConfig.e()
                .d("Call Recording")
                .b(true)
                .a(true)
                .c();

        folderChooser = DirectoryChooserFragment.r(config);
        folderChooser.show(getFragmentManager(), null);
        // Not cancelable, so the dialog closes only through one of the two callbacks, and both of
        // them finish the activity.
        folderChooser.setCancelable(false);
    }

    @Override
    public void w() {
        folderChooser.dismiss();
        finish();
    }

    @Override
    public void x(String newDirectoryName) {
        folderChooser.dismiss();

        Intent i = new Intent("ACTION_SELECT_PATH");
        i.putExtra("path", newDirectoryName);
        // Sent through LocalBroadcastManager, so only receivers registered with it in this app
        // receive the path.
        LocalBroadcastManager.getInstance(this).sendBroadcast(i);
        finish();
    }
}

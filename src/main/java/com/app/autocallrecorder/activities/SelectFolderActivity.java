/*
 * Opens a directory chooser fragment over an empty layout. Cancelling dismisses it and closes the
 * activity. Picking a directory wraps its path in an Intent with action ACTION_SELECT_PATH and
 * extra path, passes it to LocalBroadcastManager.getInstance(this).d, then closes.
 */
package com.app.autocallrecorder.activities;

import android.content.Intent;
import android.os.Bundle;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.app.autocallrecorder.R;

import net.rdrei.android.dirchooser.DirectoryChooserConfig;
import net.rdrei.android.dirchooser.DirectoryChooserFragment;

public class SelectFolderActivity extends BaseActivity implements DirectoryChooserFragment.OnFragmentInteractionListener
{

  public DirectoryChooserFragment directoryChooser;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.empty_activity);
    directoryChooser = DirectoryChooserFragment.newInstance(DirectoryChooserConfig.builder().d("Call Recording").b(true).a(true).build());
    directoryChooser.show(getFragmentManager(), null);
    // Because the chooser is not cancelable, Back or an outside touch cannot dismiss it. The
    // activity leaves only through onCancelChooser or onSelectDirectory, and both of them dismiss
    // the chooser and finish.
    directoryChooser.setCancelable(false);
  }

  @Override
  public void onCancelChooser() {
    directoryChooser.dismiss();
    finish();
  }

  @Override
  public void onSelectDirectory(String path) {
    directoryChooser.dismiss();
    Intent intent = new Intent("ACTION_SELECT_PATH");
    intent.putExtra("path", path);
    LocalBroadcastManager.getInstance(this).d(intent);
    finish();
  }
}

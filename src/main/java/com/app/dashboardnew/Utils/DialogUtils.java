package com.app.dashboardnew.Utils;

import android.content.Context;

import androidx.appcompat.app.AlertDialog;

/**
 * Confirm dialogs of the recordings screens.
 */
public class DialogUtils {

    /**
     * Shows title and message with OK and Cancel; each button closes the dialog and then tells the
     * listener.
     */
    public static void showConfirmDialog(Context context, String title, String message, DialogButtonListener listener) {
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> {
                    dialog.dismiss();
                    listener.onPositiveClick();
                })
                .setNegativeButton(android.R.string.cancel, (dialog, which) -> {
                    dialog.dismiss();
                    listener.onNegativeClick();
                })
                .show();
    }
}

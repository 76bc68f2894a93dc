package com.app.dashboardnew.Utils;

/**
 * The two buttons of DialogUtils.showConfirmDialog.
 */
public interface DialogButtonListener {
    void onPositiveClick();

    void onNegativeClick();
}

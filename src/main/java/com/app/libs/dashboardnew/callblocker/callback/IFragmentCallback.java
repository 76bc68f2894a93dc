/*
 * Lets an implementer be told which position was selected.
 */
package com.app.libs.dashboardnew.callblocker.callback;

public interface IFragmentCallback {
    void onPositionSelected(int position);
}

/*
 * Click callback that reports an item's position and whether it is now selected.
 */
package com.app.libs.dashboardnew.interfaces;

public interface OnItemClick {
    void onItemSelected(int position,boolean selected);
}

/*
 * Click listener with an empty handler, so a click does nothing.
 */
package com.app.dashboardnew.base;

import android.view.View;

class NoOpClickListener implements View.OnClickListener {
    @Override
    public void onClick(View view) {
    }
}

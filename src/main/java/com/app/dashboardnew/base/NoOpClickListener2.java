/*
 * Click listener whose handler is empty, so a click has no effect.
 */
package com.app.dashboardnew.base;

import android.view.View;

class NoOpClickListener2 implements View.OnClickListener {
    @Override
    public void onClick(View view) {
    }
}

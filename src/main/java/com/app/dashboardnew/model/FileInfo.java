/*
 * A Dialog subclass whose only, protected constructor passes null as the context.
 */
package com.app.dashboardnew.model;

import android.app.Dialog;

public class FileInfo extends Dialog {
    protected FileInfo() {
        super(null);
    }
}

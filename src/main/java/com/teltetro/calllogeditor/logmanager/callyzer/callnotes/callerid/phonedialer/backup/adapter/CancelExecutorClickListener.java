/*
 * Dialog button listener that queues a task on the executor field, and that task cancels the
 * dialog.
 */
package com.teltetro.calllogeditor.logmanager.callyzer.callnotes.callerid.phonedialer.backup.adapter;

import android.content.DialogInterface;

import java.util.concurrent.ExecutorService;

class CancelExecutorClickListener implements DialogInterface.OnClickListener {
    /**
     * Must be set before the first click, since onClick calls it directly.
     */
    public ExecutorService executor;

    @Override
    public void onClick(DialogInterface dialog, int which) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                dialog.cancel();
            }
        });
    }
}

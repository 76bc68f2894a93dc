/*
 * Receives the progress of a call log backup as an integer.
 */
package com.teltetro.calllogeditor.logmanager.callyzer.callnotes.callerid.phonedialer.callback;

public interface CallBackupCallback
{
    public abstract void onBackupProgress(int i);
}

/*
 * Names the six app tabs; getAll builds a new array of all six, in declaration order, on each
 * call.
 */
package com.app.autocallrecorder.enums;

public enum TabItems {
    RECORDING,
    SETTING,
    MOBILE_LOCATOR,
    BACKUP,
    MORE,
    FAQ;
    
    public static TabItems[] getAll() {
        return new TabItems[] {TabItems.RECORDING, TabItems.SETTING, TabItems.MOBILE_LOCATOR, TabItems.BACKUP, TabItems.MORE, TabItems.FAQ};
    }
}

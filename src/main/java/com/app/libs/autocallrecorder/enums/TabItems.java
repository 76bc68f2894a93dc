/*
 * Lists six tab choices; allTabs builds a new array of all of them in declaration order on every
 * call.
 */
package com.app.libs.autocallrecorder.enums;

public enum TabItems {
    RECORDING,
    SETTING,
    MOBILE_LOCATOR,
    BACKUP,
    MORE,
    FAQ,
    ;

    public static TabItems[] allTabs(){
        return new TabItems[]{RECORDING, SETTING, MOBILE_LOCATOR, BACKUP, MORE, FAQ};
    }

}

/*
 * Enumerates five tab entries; getAll returns a new array holding all five in declaration order.
 */
package com.app.dashboardnew.enums;

public enum TabItemsNew {


    VOICERECORDING,
    CALLBLOCKER,
    MOBILE_LOCATOR,
    BACKUP, FAQ;



    public static TabItemsNew[] getAll() {
        return new TabItemsNew[]{

                VOICERECORDING,
                CALLBLOCKER,
                MOBILE_LOCATOR,
                BACKUP,
                FAQ

        };
    }
}

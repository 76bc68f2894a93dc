/*
 * Five tab entries. getAll builds a new array in declaration order.
 */
package com.app.libs.dashboardnew.enums;

public enum TabItemsNew {
    VOICERECORDING,
    CALLBLOCKER,
    MOBILE_LOCATOR,
    BACKUP,
    FAQ;

    public static TabItemsNew[] getAll() {
        return new TabItemsNew[]{VOICERECORDING, CALLBLOCKER, MOBILE_LOCATOR, BACKUP, FAQ};
    }
}

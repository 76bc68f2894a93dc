/*
 * Screen keys whose names are passed as FRAGMENT_TYPE_KEY to choose the fragment shown.
 */
package com.app.dashboardnew.activity

enum class Fragments {
    SETTING_FRAGMENT,
    BLOCK_CONTACT_FRAGMENT,
    VOICE_RECORDING_FRAGMENT,
    CALL_RECORDING_FRAGMENT,
    NUMBER_TRACKER_FRAGMENT,
    AUTO_DELETE_FRAGMENT;
}

package com.application.tutorial.activity.Utils

import android.content.Context

/**
 * Version of the tutorial screens shipped in this build. TransLaunchFullAdsActivity shows the
 * tutorial while this is newer than the version stored when the user last finished it; raise it
 * when the tutorial changes so that returning users see it once more.
 */
class TutorialUtils(context: Context) {

    fun getCurrentVersion(): Int = 1
}

package com.teltetro.calllogeditor.logmanager.callyzer.callnotes.callerid.phonedialer.utils

import android.app.Activity
import android.view.View
import engine.app.adshandler.AHandler

/**
 * Banner of a page that is an Activity (fragments.BaseFragment.getBannerView for fragments).
 */
object Utility {

    @JvmStatic
    fun getBannerView(activity: Activity, pageId: String): View =
        AHandler.getInstance().getBannerRectangle(activity, pageId)
}

/*
 * Base class for bottom sheets such as MoreFragment. It opens the sheet at 95% of the screen
 * height with the collapsed state skipped, and clears the background of the sheet's container so
 * only the fragment's own layout is drawn. It also gives subclasses helpers that fetch an ad view,
 * request a full-screen ad through AHandler, and show an alert dialog whose two buttons forward to
 * a PermissionActivity.ADialogClicked listener.
 */
package com.teltetro.calllogeditor.logmanager.callyzer.callnotes.callerid.phonedialer.bottomsheetfragment

import android.app.Dialog
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.PorterDuff
import android.os.Bundle
import android.view.View

import androidx.appcompat.app.AlertDialog

import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.teltetro.calllogeditor.logmanager.callyzer.callnotes.callerid.phonedialer.activities.PermissionActivity
import com.galrifen.callerid.R

import engine.app.adshandler.AHandler

abstract class BaseBottomDialogFragment : BottomSheetDialogFragment() {

    /**
     * Returns the view AHandler builds for pageId, or null. It is open so a subclass can return
     * its own view.
     */
    open fun createAdView(pageId: String): View? {
        return AHandler.getInstance().getAdView(activity, pageId)
    }

    open fun showInterstitialAd() {
        AHandler.getInstance().showFullAds(activity, false)
    }

    fun showConfirmDialog(
        message: String,
        positiveLabel: String?,
        negativeLabel: String?,
        listener: PermissionActivity.ADialogClicked
    ) {
        val builder = AlertDialog.Builder(
            requireContext(), R.style.a
        )
        builder.setIcon(android.R.drawable.ic_dialog_alert)
        builder.setMessage("$message")
        builder.setCancelable(true)
        builder.setPositiveButton(positiveLabel) { dialog, _ ->
            listener.onSettingsClicked(dialog)
        }
        builder.setNegativeButton(negativeLabel) { dialog, _ ->
            listener.onCancelClicked(dialog)
        }
        builder.setOnCancelListener { }
        val alertDialog = builder.create()
        try {
            alertDialog.setCanceledOnTouchOutside(false)
            // The dialog is not shown while the host activity is finishing. requireActivity throws
            // if the fragment is detached, and that exception is caught below along with any
            // failure from show.
            if (!requireActivity().isFinishing) alertDialog.show()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Open the sheet almost full screen and skip the collapsed state
        val height = (requireContext().resources.displayMetrics.heightPixels * 0.95).toInt()
        val bottomSheetDialog = BottomSheetDialog(requireContext(), theme)
        bottomSheetDialog.behavior.peekHeight = height
        bottomSheetDialog.behavior.skipCollapsed = true

        return bottomSheetDialog
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // The fragment's view sits inside a container that the bottom sheet dialog supplies. The
        // tint mode, tint list and colour are all cleared so that none of them draws behind the
        // layout.
        val parent = view.parent as View
        parent.backgroundTintMode = PorterDuff.Mode.CLEAR
        parent.backgroundTintList = ColorStateList.valueOf(Color.TRANSPARENT)
        parent.setBackgroundColor(Color.TRANSPARENT)
        super.onViewCreated(view, savedInstanceState)
    }

}

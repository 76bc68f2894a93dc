/*
 * Supplies the custom view that the Calldorado SDK shows on its after-call screen. getRootView
 * inflates aftercall_page into the SDK's relativeViewGroup, clears the wasLastCallRecorded
 * preference, then wires five recording shortcuts and a promotional banner. Each shortcut sends a
 * deeplink intent to SplashActivity carrying a mapper name and then closes the after-call page.
 * The banner appears only when the stored after-call response says "true" and a campaign is
 * available, and its click opens a web view, the browser or the app depending on the campaign's
 * redirect fields.
 */
package com.app.autocallrecorder.callrado

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.PorterDuff
import android.view.View
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.Toast

import com.app.dashboardnew.interfaces.AudioDataModel
import com.app.engine.SplashActivity
import com.app.libs.autocallrecorder.models.CallRecordInfo
import com.app.libs.autocallrecorder.utils.AppUtils
import com.app.libs.dashboardnew.Utils.RecordingListHelper
import com.app.libs.dashboardnew.interfaces.OnCallAndAudioListener
import com.appnext.R
import com.calldorado.ui.aftercall.CallerIdActivity
import com.calldorado.ui.views.custom.CalldoradoCustomView

import engine.app.adshandler.AHandler
import engine.app.server.v2.CdoAfterCallScreenCampianResponseHandler
import engine.app.server.v2.DataHubPreference
import engine.app.server.v2.Slave
import engine.app.server.v4.CdoCampianList
import engine.app.serviceprovider.Utils
import engine.app.utils.WebViewActivity

import java.io.File

class AftercallCustomView(context: Context?) : CalldoradoCustomView(context) {

    /**
     * Operations offered for a recording; SETTING needs no file, while the others act on one.
     */
    enum class RecordingAction {
        PLAY,
        DELETE,
        SHARE,
        SETTING,
        NOTES
    }

    private var ll: RelativeLayout? = null
    private var recButton: ImageButton? = null
    private var stopButton: ImageButton? = null
    private var pauseButton: ImageButton? = null
    private var deleteButton: ImageButton? = null
    private var recButtonLayout: RelativeLayout? = null
    private var stopButtonLayout: RelativeLayout? = null
    private var pauseButtonLayout: RelativeLayout? = null
    private var playButtonLayout: RelativeLayout? = null
    private var saveButtonLayout: RelativeLayout? = null
    private var deleteButtonLayout: RelativeLayout? = null

    private var isVoiceRecordingFromMainApp = false
    private var anyAvailableRecordings = false
    private var willRecordNextCall = false


    /**
     * Containers of the five shortcut buttons, looked up in initRecordingAction; they stay null
     * until getRootView has run.
     */
    private var quantum_play: LinearLayout? = null
    private var quantum_delete: LinearLayout? = null
    private var quantum_share: LinearLayout? = null
    private var quantum_settings: LinearLayout? = null
    private var quantum_notes: LinearLayout? = null

    /**
     * SETTING opens settings at once; every other action first asks RecordingListHelper to load
     * recordings and registers a listener that applies the action to the first entry of the
     * delivered list.
     */
    private fun doAction(context: Context, action: RecordingAction) {
        if (action == RecordingAction.SETTING) {
            AppUtils.openSettings(context)
            return
        }
        RecordingListHelper.getInstance().loadRecordings(this.context)
        // Acts on the most recent recording once the list has been loaded
        RecordingListHelper.getInstance().addListener(object : OnCallAndAudioListener {
            override fun onAudioListLoaded(list: List<AudioDataModel>) {

                var previousRecordingFile: AudioDataModel? = null
                if (!list.isEmpty()) {
                    previousRecordingFile = list[0]
                }
                if (list.isEmpty()) {
                    Toast.makeText(
                        context,
                        context.resources.getString(R.string.error_downloading_file),
                        Toast.LENGTH_SHORT
                    ).show()
                    return
                }
                // Only CallRecordInfo entries carry a file here; other AudioDataModel kinds are
                // skipped without a message, though the listener is still removed.
                if (previousRecordingFile is CallRecordInfo) {
                    val audioFile: File? = previousRecordingFile.file
                    StringBuilder().append("Test doRecordingAction111..").append(audioFile)
                    doRecordingAction(context, audioFile, action)
                }

                // Removing itself after handling one list keeps later loads from repeating the
                // action.
                RecordingListHelper.getInstance().removeListener(this)

            }

        })
    }

    /**
     * A null file shows the download-error toast. PLAY, SHARE and NOTES hand the file to AppUtils;
     * DELETE checks canDeleteFile first and, on success, toasts and closes the after-call page,
     * otherwise shows the delete-error toast. SETTING matches no branch and does nothing here.
     */
    fun doRecordingAction(context: Context, audioFile: File?, action: RecordingAction) {
        StringBuilder().append("Test doRecordingAction..").append(audioFile)
        if (audioFile == null) {
            Toast.makeText(context, context.resources.getString(R.string.error_downloading_file), Toast.LENGTH_SHORT).show()
            return
        }
        if (action == RecordingAction.PLAY) {
            AppUtils.playRecording(context, audioFile)
        } else if (action == RecordingAction.DELETE) {
            if (AppUtils.canDeleteFile(audioFile)) {
                AppUtils.deleteFile(audioFile)
                Toast.makeText(
                    context,
                    context.resources.getString(R.string.deleted_successfully),
                    Toast.LENGTH_SHORT
                ).show()
                finishCurrentPage()
            } else {
                Toast.makeText(
                    context,
                    context.resources.getString(R.string.error_deleting_file),
                    Toast.LENGTH_SHORT
                ).show()
            }
        } else if (action == RecordingAction.SHARE) {
            AppUtils.shareFile(context, audioFile)
        } else if (action == RecordingAction.NOTES) {
            AppUtils.addNotes(context, audioFile)
        }
    }

    /**
     * Closes the host only when calldoradoContext is a CallerIdActivity; with any other host
     * nothing happens.
     */
    private fun finishCurrentPage() {
        val activity = calldoradoContext

        if (activity is CallerIdActivity) {
            activity.finish()
        }
    }

    /**
     * Nothing in this view reacts to the SDK lifecycle hooks, so they are left empty.
     */
    public override fun executeOnPause() {}
    public override fun executeOnResume() {}
    public override fun executeOnDestroy() {}

    public override fun executeOnStop() {}

    private fun isAnyRecordingPresent(): Boolean {
        return true
    }

    /**
     * Called by the SDK for the view to display. Inflating with relativeViewGroup as root attaches
     * the layout and returns that root itself, which is why the result can be cast to
     * RelativeLayout.
     */
    public override fun getRootView(): View {
        val rl = View.inflate(context, R.layout.aftercall_page, relativeViewGroup)
        this.ll = rl as RelativeLayout

        System.out.println("callorado1111...${this.ll}")

        // The wasLastCallRecorded flag is consumed here: when set, it is written back as false so
        // the next after-call page starts from false.
        val callRecordPrefs = context.getSharedPreferences("callRecordFeature", Context.MODE_PRIVATE)
        val lastCallWasRecorded = callRecordPrefs.getBoolean("wasLastCallRecorded", false)
        StringBuilder().append("lastCallWasRecorded = ").append(lastCallWasRecorded)
        if (lastCallWasRecorded) {
            callRecordPrefs.edit().putBoolean("wasLastCallRecorded", false).apply()
        }



        anyAvailableRecordings = isAnyRecordingPresent()

        isVoiceRecordingFromMainApp = false

        // Both setup steps look up children of ll, so they must run after inflation.
        initRecordingAction(ll!!)
        initCdoBanner(ll!!)
        return ll!!
    }


    companion object {
        private val TAG = AftercallCustomView::class.java.name
    }

    init {
        System.out.println("callorado...")
        // Stores the given context as the view's context, used below for inflation, preferences
        // and intents.
        this.context = context
    }

    /**
     * @param activate if true, tints the button green
     */
    private fun activateButton(button: ImageButton, activate: Boolean) {
        // SRC_ATOP tints only the drawable's opaque pixels, so the icon keeps its shape; note the
        // filter is applied to the button's current drawable in place.
        if (activate) {
            button.drawable.setColorFilter(Color.GREEN, PorterDuff.Mode.SRC_ATOP)
        } else {
            button.drawable.clearColorFilter()
        }
    }

    /**
     * Reads the stored after-call response, copies its after_call flag into the shared
     * Slave.AFTER_CALL_STATUS and passes any non-empty campaign list to
     * CdoAfterCallScreenCampianResponseHandler before deciding whether the banner shows.
     */
    private fun initCdoBanner(parent: View) {
        val bannerImage: ImageView? = parent.findViewById(R.id.banner_image_aftercall)

        val afterCallResponse =
            DataHubPreference(context).getAfterCallResponse()
        println("AftercallCustomView.initCdoBanner asdgjhaskjhgkaj>>>>> " + afterCallResponse.after_call + " " + Slave.AFTER_CALL_STATUS)


        Slave.AFTER_CALL_STATUS = afterCallResponse.after_call
        val cdoCampianListArrayList = afterCallResponse.campaigns
        if (cdoCampianListArrayList != null) {
            if (cdoCampianListArrayList.size > 0) {

                val array: ArrayList<CdoCampianList?> = ArrayList(cdoCampianListArrayList)
                if (array.size > 0) {
                    CdoAfterCallScreenCampianResponseHandler.getInstance().setCampaigns(array)
                }
            }
        }

        try {
            // The banner shows only when the status is exactly "true"; null, "" or any other value
            // such as "false" hides the image and leaves it without a click listener.
            if (Slave.AFTER_CALL_STATUS == null || Slave.AFTER_CALL_STATUS.equals("")) {
                bannerImage?.setVisibility(View.GONE)
                return
            }

            if (!Slave.AFTER_CALL_STATUS.equals("true")) {
                bannerImage?.setVisibility(View.GONE)
                return
            }

            //OTHEr SIDE AD SHOWN

            if (bannerImage != null) {
                bannerImage.setVisibility(View.VISIBLE)
            }

            // AHandler supplies the campaign to show; when it returns null, the image is hidden
            // again.
            val cdoCampianList: CdoCampianList? =
                AHandler.getInstance().getCdoCampaign(context)
            if (cdoCampianList != null) {
                Utils().loadImage(
                    context, bannerImage,
                    cdoCampianList.image
                )
                bannerImage?.setOnClickListener(View.OnClickListener {
                    // Routing: redirect_to "direct" with redirect_type "webview" opens click_url
                    // in WebViewActivity, "direct" with "browser" opens it in the browser, and
                    // "app" starts SplashActivity as a deeplink with redirect_type as click_value
                    // and click_url under keyCDOOPEN. Any other combination does nothing on click.
                    if (cdoCampianList.redirect_to
                            .equals("direct")
                    ) {
                        if (cdoCampianList.redirect_type
                                .equals("webview")
                        ) {
                            val i =
                                Intent(context, WebViewActivity::class.java)
                            i.putExtra("URL", cdoCampianList.click_url)
                            // Starting an activity from a non-Activity context requires
                            // FLAG_ACTIVITY_NEW_TASK; CLEAR_TASK also drops the activities already
                            // in that task.
                            if (context !is Activity) {
                                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
                            }
                            context.startActivity(i)

                            finishCurrentPage()

                        }
                        if (cdoCampianList.redirect_type
                                .equals("browser")
                        ) {
                            Utils()
                                .openInBrowser(
                                    context, cdoCampianList.click_url
                                )

                            finishCurrentPage()
                        }
                    }
                    if (cdoCampianList.redirect_to
                            .equals("app")
                    ) {
                        val i = Intent(context, SplashActivity::class.java)
                        i.putExtra("click_type", "deeplink")
                        i.putExtra("click_value", cdoCampianList.redirect_type)
                        i.putExtra("keyCDOOPEN", cdoCampianList.click_url)

                        if (context !is Activity) {
                            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
                        }
                        context.startActivity(i)

                        finishCurrentPage()
                    }
                })
            } else {
                bannerImage?.setVisibility(View.GONE)
            }
        } catch (_err: Exception) {
            bannerImage?.setVisibility(View.GONE)
        }

    }

    /**
     * Each shortcut only launches the app with a mapper name and closes the page; the recording is
     * handled by whatever receives that name, e.g. tapping delete sends click_value
     * "cdo_delete_recording". The !! means the layout must contain all five ids.
     */
    private fun initRecordingAction(parent: View) {

        quantum_play = parent.findViewById(R.id.quantum_play)
        quantum_delete = parent.findViewById(R.id.quantum_delete)
        quantum_share = parent.findViewById(R.id.quantum_share)
        quantum_settings = parent.findViewById(R.id.quantum_settings)
        quantum_notes = parent.findViewById(R.id.quantum_notes)

        quantum_play!!.setOnClickListener {
            launchAppWithMapper("cdo_play_recording")
            finishCurrentPage()
        }

        quantum_delete!!.setOnClickListener {
            launchAppWithMapper("cdo_delete_recording")
            finishCurrentPage()
        }

        quantum_share!!.setOnClickListener {
            launchAppWithMapper("cdo_share_recording")
            finishCurrentPage()
        }

        quantum_settings!!.setOnClickListener {
            launchAppWithMapper("cdo_setting_recording")
            finishCurrentPage()
        }

        quantum_notes!!.setOnClickListener {
            launchAppWithMapper("cdo_add_notes_recording")
            finishCurrentPage()
        }


    }

    /**
     * NEW_TASK is required because context may not be an Activity, and CLEAR_TASK makes
     * SplashActivity the only screen in that task. A missing activity is only logged, so the
     * calling click still closes the page.
     */
    private fun launchAppWithMapper(selectedMapperName: String) {
        val intent = Intent(context, SplashActivity::class.java)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
        intent.putExtra("click_type", "deeplink")
        intent.putExtra("click_value", selectedMapperName)
        try {
            startActivity(intent)
        } catch (ex: ActivityNotFoundException) {
            ex.printStackTrace()
        }
    }
}

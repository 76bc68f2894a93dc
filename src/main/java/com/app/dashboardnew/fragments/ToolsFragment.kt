/*
 * Shows a set of tool cards and turns each tap into a screen launch plus an analytics click event.
 * The view binding is made in onCreateView and used in onViewCreated to attach the listeners, so
 * the cards respond only after both have run. Four cards start FragmentContainerActivity with a
 * Fragments enum name under FRAGMENT_TYPE_KEY, which tells that activity what to show. The backup
 * card starts DataBackupActivity directly. A map cache is emptied whenever the view is destroyed.
 */
package com.app.dashboardnew.fragments

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment

import com.app.autocallrecorder.databinding.FragmentToolsBinding
import com.app.dashboardnew.activity.DataBackupActivity
import com.app.dashboardnew.activity.FragmentContainerActivity
import com.app.dashboardnew.activity.Fragments

import engine.app.adshandler.AHandler

class ToolsFragment : Fragment() {

    /**
     * Null until onCreateView inflates the layout; while it is null, bindCardClicks attaches
     * nothing.
     */
    private var binding: FragmentToolsBinding? = null

    private val tabCache = mutableMapOf<Any, Any>()

    private fun openCallRecording(v: View) {
        // The enum constant's name is sent as a string extra, so renaming a Fragments constant
        // changes the value the container activity receives.
        val intent =
            Intent(activity, FragmentContainerActivity::class.java)
                .putExtra("FRAGMENT_TYPE_KEY", Fragments.CALL_RECORDING_FRAGMENT.name)
        startActivity(intent)
        // The launch happens before the event is reported, and every card uses the screen label
        // Home with its own action string.
        trackClick("Home", "callrecorder")
    }

    private fun openVoiceRecording(v: View) {
        val intent =
            Intent(activity, FragmentContainerActivity::class.java)
                .putExtra("FRAGMENT_TYPE_KEY", Fragments.VOICE_RECORDING_FRAGMENT.name)
        startActivity(intent)
        trackClick("Home", "voicerecoder")
    }

    private fun openNumberTracker(v: View) {
        val intent =
            Intent(activity, FragmentContainerActivity::class.java)
                .putExtra("FRAGMENT_TYPE_KEY", Fragments.NUMBER_TRACKER_FRAGMENT.name)
        startActivity(intent)
        trackClick("Home", "callerid")
    }

    private fun openBackupRestore(v: View) {
        startActivity(Intent(context, DataBackupActivity::class.java))
        trackClick("Home", "backup")
    }

    private fun openManageCallLogs(v: View) {
        val intent =
            Intent(context, FragmentContainerActivity::class.java)
                .putExtra("FRAGMENT_TYPE_KEY", Fragments.SETTING_FRAGMENT.name)
        startActivity(intent)
        trackClick("Home", "managecalllog")
    }

    private fun bindCardClicks() {
        // The local non-null copy shadows the property, so each listener line needs no null check,
        // and the method exits early if the layout was never inflated.
        val binding = binding ?: return
        binding.callRecordingCard.setOnClickListener { openCallRecording(it) }
        binding.voiceRecordingCard.setOnClickListener { openVoiceRecording(it) }
        binding.callInfoCard.setOnClickListener { openNumberTracker(it) }
        binding.backupRestoreCard.setOnClickListener { openBackupRestore(it) }
        binding.mangeCallLogsCard.setOnClickListener { openManageCallLogs(it) }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        binding = FragmentToolsBinding.inflate(inflater, container, false)
        return binding?.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        bindCardClicks()
    }

    fun clearTabCache() {
        tabCache.clear()
    }

    /**
     * Passes the labels to the AHandler singleton together with the current activity, which is
     * null when the fragment is not attached.
     */
    fun trackClick(screen: String, action: String) {
        AHandler.getInstance().handleClickEvent(activity, screen, action, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Runs after the base teardown, so the cache is emptied each time the view goes away.
        clearTabCache()
    }
}

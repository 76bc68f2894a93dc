/*
 * Shows one static tutorial page by inflating its layout unattached, so the fragment manager
 * attaches it. It extends the BaseFragment imported from com.app.autocallrecorder.fragments.
 */
package com.teltetro.calllogeditor.logmanager.callyzer.callnotes.callerid.phonedialer.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.app.autocallrecorder.fragments.BaseFragment
import com.galrifen.callerid.R

class TutorialOne : BaseFragment() {
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.R, container, false)
    }
}

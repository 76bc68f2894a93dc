/*
 * Inflates a screen with a floating action button. Once an activity started with request code 1
 * returns RESULT_OK, it asks for three permissions one after another through
 * BaseFragment.requestPermission, and the last step wires the button's click listener.
 */
package com.teltetro.calllogeditor.logmanager.callyzer.callnotes.callerid.phonedialer.fragments

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.galrifen.callerid.R

class MessageFragment : BaseFragment() {


    private val ACTIVITY_REQUEST_CODE = 1

    /**
     * Stays null until onCreateView runs, so the ?. call in initMessenger does nothing before the
     * view exists.
     */
    private var fab : FloatingActionButton ?= null

    private fun initMessenger() {
        println("MessageFragment.initMessenger")
        fab?.setOnClickListener {

        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Cancelled results, and results for other request codes, do not start the permission
        // chain.
        if (requestCode == ACTIVITY_REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            askPermissions()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        val root = inflater.inflate(R.layout.P, container, false)
        // Assigned here, so the button belongs to the view most recently returned by onCreateView.
        fab = root.findViewById(R.id.q0)
        return root
    }

    /**
     * The nested callbacks fix the order: a denial of 13 stops the chain before 14 is asked, and a
     * denial of 14 stops it before 5. initMessenger runs after 5 is answered, whether or not it
     * was granted.
     */
    private fun askPermissions() {
        requestPermission(13) {
            if (it) {
                requestPermission(14) {
                    if (it) {
                        requestPermission(5) {
                            initMessenger()
                        }
                    }
                }
            }
        }
    }
}

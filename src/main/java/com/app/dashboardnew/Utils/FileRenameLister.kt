/*
 * Listener with a no-argument onStart and an onRenamed callback receiving a name string.
 */
package com.app.dashboardnew.Utils

interface FileRenameLister {
    fun onStart()
    fun onRenamed(name : String)
}

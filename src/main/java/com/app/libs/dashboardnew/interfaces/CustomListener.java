/*
 * Package-private empty interface that declares nothing for implementers to provide.
 */
package com.app.libs.dashboardnew.interfaces;

interface CustomListener {
}

/*
 * Declares an empty class with no state or behaviour of its own.
 */
package com.app.libs.dashboardnew.callblocker.bean;

public class CallLogContact {}

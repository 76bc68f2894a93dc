/*
 * Declares an empty class; ListCallAdapter binds the callblocking Bean instead.
 */
package com.app.libs.dashboardnew.callblocker.bean;

public class Bean {}

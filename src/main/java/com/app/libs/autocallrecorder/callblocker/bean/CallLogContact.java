/*
 * Declares an empty class with no fields, constructors or methods of its own.
 */
package com.app.libs.autocallrecorder.callblocker.bean;

public class CallLogContact {
}

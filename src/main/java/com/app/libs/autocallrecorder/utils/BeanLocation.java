/*
 * Declares BeanLocation, an empty class with no fields or methods.
 */
package com.app.libs.autocallrecorder.utils;

public class BeanLocation {
}

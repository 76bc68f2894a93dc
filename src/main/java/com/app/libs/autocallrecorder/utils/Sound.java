/*
 * Declares an empty class with no fields, methods or behavior.
 */
package com.app.libs.autocallrecorder.utils;

public class Sound {
}

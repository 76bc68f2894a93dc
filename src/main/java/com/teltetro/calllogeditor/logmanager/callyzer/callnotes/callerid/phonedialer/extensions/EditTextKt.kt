/*
 * Feeds dialpad characters into an EditText as synthetic key presses by mapping each character to
 * a key code.
 */
package com.teltetro.calllogeditor.logmanager.callyzer.callnotes.callerid.phonedialer.extensions

import android.view.KeyEvent
import android.widget.EditText

fun EditText.sendChar(c: Char) {
    dispatchKeyEvent(createKeyEvent(keyCodeForChar(c)))
}

/**
 * Only an ACTION_DOWN event is built, with zero down and event times.
 */
fun EditText.createKeyEvent(keyCode: Int) = KeyEvent(0L, 0L, KeyEvent.ACTION_DOWN, keyCode, 0)

/**
 * Digits, star and plus map to their own key codes; any other character, # included, becomes
 * KEYCODE_POUND.
 */
fun keyCodeForChar(c: Char) =
    when (c) {
        '0' -> KeyEvent.KEYCODE_0
        '1' -> KeyEvent.KEYCODE_1
        '2' -> KeyEvent.KEYCODE_2
        '3' -> KeyEvent.KEYCODE_3
        '4' -> KeyEvent.KEYCODE_4
        '5' -> KeyEvent.KEYCODE_5
        '6' -> KeyEvent.KEYCODE_6
        '7' -> KeyEvent.KEYCODE_7
        '8' -> KeyEvent.KEYCODE_8
        '9' -> KeyEvent.KEYCODE_9
        '*' -> KeyEvent.KEYCODE_STAR
        '+' -> KeyEvent.KEYCODE_PLUS
        else -> KeyEvent.KEYCODE_POUND
    }

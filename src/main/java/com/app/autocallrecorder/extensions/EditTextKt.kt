/*
 * Turns one dialpad character into a key-down event and dispatches it to an EditText, so the
 * character goes through the field's normal key handling; no matching key-up event is sent.
 */
package com.app.autocallrecorder.extensions

import android.view.KeyEvent
import android.widget.EditText

fun EditText.sendCharacter(char: Char) {
    val keyCode = char.toKeyCode()
    val keyEvent = createKeyEvent(keyCode)
    dispatchKeyEvent(keyEvent)
}

fun EditText.createKeyEvent(keyCode: Int) = KeyEvent(0, 0, KeyEvent.ACTION_DOWN, keyCode, 0)

/**
 * Any character not listed, including '#' and letters, falls to KEYCODE_POUND; for example 'a' is
 * sent as a pound key.
 */
fun Char.toKeyCode() = when (this) {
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

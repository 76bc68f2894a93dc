// Stand-in for the EditText extensions of the private Simple-Mobile-Tools commons fork bundled in the
// app (com.smarttool.commons.extensions). b is the name other callers use for onTextChangeListener;
// a() is the shrunk getter of the trimmed text (value).
package com.smarttool.commons.extensions

import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText

fun EditText.onTextChangeListener(onTextChangedAction: (newText: String) -> Unit) =
    addTextChangedListener(object : TextWatcher {
        override fun afterTextChanged(s: Editable?) {
            onTextChangedAction(s.toString())
        }

        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
    })

fun EditText.b(onTextChangedAction: (newText: String) -> Unit) = onTextChangeListener(onTextChangedAction)

fun EditText.a(): String = text.toString().trim()

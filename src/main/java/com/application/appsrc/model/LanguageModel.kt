package com.application.appsrc.model

import android.graphics.drawable.Drawable

/**
 * Only isLanguageSelected is mutable, so selection can be toggled in place; data class equality
 * still compares all five fields.
 */
data class LanguageModel(
    val countyName : String?,
    val countyNameEnglish : String?,
    val countyIcon :  Drawable? ,
    val languageCountyCode : String?,
    var isLanguageSelected : Boolean)                        //this will keep track of whether or not this language is selected.

package com.application.appsrc.utils

import android.content.Context
import com.application.appsrc.model.LanguageModel

/**
 * The languages the app offers, in the order LanguageActivity shows them; the index is the
 * position GCMPreferences stores. The first entry (empty tag) follows the system language.
 */
fun loadLanguages(context: Context): List<LanguageModel> = listOf(
    "System Language" to "",
    "English" to "en",
    "Español" to "es",
    "Русский" to "ru",
    "Français" to "fr",
    "Deutsch" to "de",
    "العربية" to "ar",
    "ไทย" to "th",
    "हिन्दी" to "hi",
    "فارسی" to "fa",
    "한국어" to "ko"
).map { (name, tag) ->
    val english = if (tag.isEmpty()) name else java.util.Locale.forLanguageTag(tag).getDisplayLanguage(java.util.Locale.ENGLISH)
    LanguageModel(name, english, null, tag, false)
}

// Stand-in for the String extensions of the private Simple-Mobile-Tools commons fork bundled in the
// app (com.smarttool.commons.extensions). v is the shrunk normalizeString.
package com.smarttool.commons.extensions

import java.text.Normalizer
import java.util.Locale

/** Up to two upper-case initials: of the first and the last word. */
fun String.getInitials(): String {
    val words = trim().split(Regex("\\s+")).filter { it.isNotEmpty() }
    if (words.isEmpty()) return ""
    val firsts = if (words.size == 1) listOf(words[0]) else listOf(words.first(), words.last())
    return firsts.joinToString("") { it.substring(0, it.offsetByCodePoints(0, 1)) }.uppercase(Locale.getDefault())
}

/** The text with accents stripped ("é" becomes "e"). */
fun String.v(): String =
    Normalizer.normalize(this, Normalizer.Form.NFD).replace(Regex("\\p{InCombiningDiacriticalMarks}+"), "")

package com.v6.utils

/** Text shaping for titles. */
object UiUtils {
    /** [title] with each word starting in capitals ("dining & hotels" -> "Dining & Hotels"). */
    fun shouldCapitalTitle(title: CharSequence): CharSequence =
        title.split(" ").joinToString(" ") { word -> word.replaceFirstChar { it.uppercase() } }
}

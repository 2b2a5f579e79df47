/*
 * Text helpers. TextCase converts a string to a chosen letter case, and isUrl checks whether a
 * whole string matches Android's WEB_URL pattern. A lambda form of TextWatcher reports only the
 * text after each change.
 */
package com.infrastructure.common.ext

import android.text.Editable
import android.text.TextWatcher
import android.util.Patterns
import android.widget.TextView

enum class TextCase {
    Customcase, Uppercase, Lowercase, Firstcase;

    /** [text] in this case; Customcase leaves it as written. */
    fun apply(text: String): String = when (this) {
        Uppercase -> text.uppercase()
        Lowercase -> text.lowercase()
        // Only the first character changes, e.g. "hello WORLD" becomes "Hello WORLD".
        Firstcase -> text.replaceFirstChar { it.uppercase() }
        Customcase -> text
    }
}

val String.isUrl: Boolean
    get() = Patterns.WEB_URL.matcher(this).matches()

/** Calls [afterChanged] with the text after each change. */
fun TextView.addTextChangedListener(afterChanged: (Editable) -> Unit) {
    addTextChangedListener(object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        override fun afterTextChanged(s: Editable) = afterChanged(s)
    })
}

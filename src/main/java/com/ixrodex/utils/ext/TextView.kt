/*
 * Extensions on TextView that show or hide text based on its content, block selection and copy,
 * and turn parts of the text into clickable links. The link helpers build a SpannableString,
 * attach spans over the matched ranges, set LinkMovementMethod so taps reach ClickableSpans, and
 * then set the spanned text. NoUnderLine does nothing unless the current text is Spannable, which
 * is how makeLinks leaves it.
 */
package com.ixrodex.utils.ext

import android.graphics.Typeface
import android.text.Selection
import android.text.Spannable
import android.text.Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
import android.text.SpannableString
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.StyleSpan
import android.util.Patterns
import android.view.ActionMode
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.TextView
import com.ixrodex.R
import com.infrastructure.common.ext.TextCase
import com.infrastructure.common.ext.gone
import com.infrastructure.common.ext.visible

/**
 * The view is hidden when text is null or empty or any addition flag is false; for example,
 * setTextOrGone("a", true, false) hides it. The text is set either way, with null becoming "".
 */
fun TextView.setTextOrGone(text: String? , vararg addition: Boolean){
    gone(text.isNullOrEmpty() || addition.any { it.not() })
    setText(text?:"")
}

fun TextView.setTextIfNotEmpty(text: String?){
    if(text.isNullOrEmpty())
        return
    else
        setText(text)
}

fun TextView.setNumOrGone(num:Int){
    if(num <= 0){
        gone()
    }else{
        visible()
        setText(num.toString())
    }
}

fun TextView.updateCase(case: TextCase){
    text = updateCase(text.toString(),case);
}

/**
 * Turning off long-click and selection keeps the selection toolbar from starting. Returning false
 * from onCreateActionMode also cancels any action mode that still starts.
 */
fun TextView.disableCopyPaste() {
    isLongClickable = false
    setTextIsSelectable(false)
    customSelectionActionModeCallback = object : ActionMode.Callback {
        override fun onActionItemClicked(mode: ActionMode?, item: MenuItem): Boolean {
            return false
        }

        override fun onCreateActionMode(mode: ActionMode?, menu: Menu): Boolean {
            return false
        }

        override fun onDestroyActionMode(mode: ActionMode?) {
        }

        override fun onPrepareActionMode(mode: ActionMode?, menu: Menu): Boolean {
            return false
        }
    }
}

/**
 * Each substring matching Patterns.WEB_URL gets a CxClickSpan built from the context and the
 * matched text. The view's previous text is replaced by str.
 */
fun TextView.matchUrlAndClickable(str:String){
    val matcher = Patterns.WEB_URL.matcher(str)
    val result = SpannableString(str)

    while(matcher.find()){
        val startPosition = matcher.start()
        val endPosition = matcher.end()
        result.setSpan(CxClickSpan(this.context,matcher.group(0)),startPosition,endPosition,SPAN_EXCLUSIVE_EXCLUSIVE)
    }
    this.movementMethod = LinkMovementMethod.getInstance()
    this.setText(result)
}

fun TextView.makeLinks(vararg links: Pair<String, () -> Unit>) {
    val spannableString = SpannableString(this.text)
    for (link in links) {
        val clickableSpan = object : ClickableSpan() {
            override fun onClick(view: View) {
                // Moving the selection to offset 0 and invalidating clears the highlight
                // LinkMovementMethod leaves on the tapped span, before the link's action runs.
                Selection.setSelection((view as TextView).getText() as Spannable, 0)
                view.invalidate()
                link.second()
            }
        }
        // Only the first occurrence of each link text is styled. That range gets bold style, the
        // click action and the main_link_blue color.
        val startIndexOfLink = this.text.toString().indexOf(link.first)
        spannableString.setSpan(StyleSpan(Typeface.BOLD), startIndexOfLink, startIndexOfLink + link.first.length, SPAN_EXCLUSIVE_EXCLUSIVE)
        spannableString.setSpan(clickableSpan, startIndexOfLink, startIndexOfLink + link.first.length, SPAN_EXCLUSIVE_EXCLUSIVE)
        spannableString.setSpan(FuckForegroundColorSpanWithClickSpan(this.context.getColor(R.color.main_link_blue)),startIndexOfLink,startIndexOfLink + link.first.length,SPAN_EXCLUSIVE_EXCLUSIVE)
    }
    this.movementMethod = LinkMovementMethod.getInstance()
    this.setText(spannableString, TextView.BufferType.SPANNABLE)
}

fun TextView.NoUnderLine(){
    val noUnderlineSpan: NoUnderlineSpan = NoUnderlineSpan()
    if(this.text is Spannable){
        (text as Spannable).setSpan(noUnderlineSpan, 0,
            (text as Spannable).length,
            Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
    }
}

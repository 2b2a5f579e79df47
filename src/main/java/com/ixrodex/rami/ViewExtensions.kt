/*
 * Lambda wrappers over the switch, click and seek-bar listener setters; each call replaces the
 * listener already set on that view.
 */
package com.ixrodex.rami

import android.view.View
import android.widget.CompoundButton
import android.widget.SeekBar
import androidx.appcompat.widget.SwitchCompat

inline fun SwitchCompat.onCheckedChanged(crossinline function: (buttonView: CompoundButton?, isChecked: Boolean) -> Unit) {
    this.setOnCheckedChangeListener { buttonView: CompoundButton?, isChecked: Boolean ->
        function(buttonView, isChecked)
    }
}

inline fun View.onClick(crossinline function: () -> Unit) {
    setOnClickListener {
        function()
    }
}

inline fun SeekBar.onProgressChanged(crossinline zoomUpdated: () -> Unit) {
    setOnSeekBarChangeListener(object : OnProgressChanged() {
        override fun onProgressChanged(
            seekBar: SeekBar,
            progress: Int,
            fromUser: Boolean
        ) {
            // Neither progress nor fromUser reaches the lambda, so callers read the bar
            // themselves, and it also fires on programmatic changes.
            zoomUpdated()
        }
    })
}

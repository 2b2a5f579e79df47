package com.ixrodex.rami

import android.widget.SeekBar

/** A seek-bar listener that only hears progress changes. */
abstract class OnProgressChanged : SeekBar.OnSeekBarChangeListener {
    abstract override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean)

    override fun onStartTrackingTouch(seekBar: SeekBar) {}

    override fun onStopTrackingTouch(seekBar: SeekBar) {}
}

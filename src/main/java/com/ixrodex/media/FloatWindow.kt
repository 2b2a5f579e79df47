package com.ixrodex.media

import android.content.Context

/** Closes the player the media notification stands for: playback stops and the notification goes. */
fun closeFloatWindow(context: Context) {
    MusicService.current?.mediaSession?.controller?.transportControls?.stop()
}

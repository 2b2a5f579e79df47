/*
 * View extensions that toggle visibility by a flag, render a view into a bitmap, and register
 * window-attach and pre-draw listeners. The listener lambdas receive the current ViewTreeObserver
 * and the listener itself, so a callback can remove its own listener.
 */
package com.ixrodex.utils.ext

import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import android.view.ViewTreeObserver
import com.infrastructure.common.ext.gone
import com.infrastructure.common.ext.visible

fun View.visible(isVisible : Boolean) {
    if (isVisible) visible()
    else gone()
}
fun View.getCacheBitmapFromView() : Bitmap{
    // This uses the view's current width and height, so the view must already be laid out.
    // Bitmap.createBitmap throws if either dimension is zero.
    val returnedBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
    val canvas = Canvas(returnedBitmap)
    draw(canvas)
    return returnedBitmap
}
fun View.addOnWindowAttachListener(onAttached: (ViewTreeObserver,ViewTreeObserver.OnWindowAttachListener) -> Unit = { _, _ -> },
                                   onDetached: (ViewTreeObserver,ViewTreeObserver.OnWindowAttachListener) -> Unit = { _, _ -> }){
    this.viewTreeObserver.addOnWindowAttachListener(object :ViewTreeObserver.OnWindowAttachListener{
        override fun onWindowAttached() {
            onAttached(this@addOnWindowAttachListener.viewTreeObserver,this)
        }

        override fun onWindowDetached() {
            onDetached(this@addOnWindowAttachListener.viewTreeObserver,this)
        }
    })
}

/**
 * Returning false from onPre cancels the current draw pass. The listener stays registered until it
 * is removed through the observer passed to onPre.
 */
fun View.addOnPreDrawListener(onPre:(ViewTreeObserver,ViewTreeObserver.OnPreDrawListener) -> Boolean){
    this.viewTreeObserver.addOnPreDrawListener(object :ViewTreeObserver.OnPreDrawListener{
        override fun onPreDraw(): Boolean {
            return onPre(this@addOnPreDrawListener.viewTreeObserver,this)
        }
    })
}

package com.ixrodex.utils.ext

import android.widget.ImageView
import com.infrastructure.ext.load

/** Shows the picture at [url] once fetched; an empty url or a failure leaves the view as it is. */
fun ImageView.loadImage(url: String) = load(url)

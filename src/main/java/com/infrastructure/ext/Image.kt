package com.infrastructure.ext

import android.widget.ImageView
import androidx.annotation.DrawableRes
import com.infrastructure.common.bindImage

/** Shows the image at [url] (see bindImage). */
fun ImageView.load(url: String?) = bindImage(url)

fun ImageView.load(@DrawableRes id: Int) = setImageResource(id)

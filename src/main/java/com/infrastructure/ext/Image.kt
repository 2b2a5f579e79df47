package com.infrastructure.ext

import android.graphics.BitmapFactory
import android.widget.ImageView
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import okhttp3.OkHttpClient
import okhttp3.Request

private val imageClient by lazy { OkHttpClient() }

/** Shows the picture at [url] once fetched; an empty url or a failure leaves the view as it is. */
fun ImageView.load(url: String?) {
    if (url.isNullOrEmpty()) return
    Single.fromCallable {
        imageClient.newCall(Request.Builder().url(url).build()).execute().use { response ->
            if (!response.isSuccessful) throw IllegalStateException("HTTP ${response.code} for $url")
            BitmapFactory.decodeStream(response.body!!.byteStream())
        }
    }.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
        .subscribe({ setImageBitmap(it) }, { it.printStackTrace() })
}

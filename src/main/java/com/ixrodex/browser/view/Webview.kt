/*
 * Holds WebView helpers and HTML header builders. baseConfig applies one fixed set of settings and
 * a tagged user agent. urlOnIFrame installs a client that opens every non-empty link in
 * BrowserActivity instead of the current view. The two header functions return a meta tag plus a
 * style block that makes body text use the bundled cx_regular font and fit media to the page
 * width.
 */
package com.ixrodex.browser.view

import android.graphics.Color
import android.os.Build
import android.webkit.WebResourceRequest
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient

import com.ixrodex.R
import com.ixrodex.basic.BusinessApp
import com.ixrodex.browser.BrowserActivity
import com.infrastructure.Infrastructure
import com.infrastructure.common.ext.dimen

fun WebView.baseConfig() {

    // This call is static, so it turns off remote debugging for every WebView in the process, not
    // just this one.
    WebView.setWebContentsDebuggingEnabled(false)

    setLayerType(WebView.LAYER_TYPE_HARDWARE, null)

    // HTTPS pages will not load any HTTP subresources.
    settings.mixedContentMode = WebSettings.MIXED_CONTENT_NEVER_ALLOW

    settings.loadWithOverviewMode = true

    settings.useWideViewPort = true

    settings.layoutAlgorithm = WebSettings.LayoutAlgorithm.SINGLE_COLUMN

    setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY)

    settings.allowContentAccess = true

    settings.setSupportZoom(true)

    settings.mediaPlaybackRequiresUserGesture = false

    settings.builtInZoomControls = true

    settings.displayZoomControls = false

    // Pinning the zoom at 100 keeps the system font-size setting from rescaling page text.
    settings.textZoom = 100

    settings.blockNetworkImage = false

    settings.blockNetworkLoads = false

    settings.loadsImagesAutomatically = true

    // Pages loaded from file URLs cannot reach other file URLs or other origins, while the WebView
    // itself may still open local files.
    settings.allowFileAccessFromFileURLs = false

    settings.allowUniversalAccessFromFileURLs = false

    settings.allowFileAccess = true

    settings.databaseEnabled = true

    settings.saveFormData = true

    settings.setGeolocationEnabled(true)

    settings.domStorageEnabled = true

    settings.javaScriptCanOpenWindowsAutomatically = true

    settings.javaScriptEnabled = true

    settings.defaultTextEncodingName = "UTF-8"

    // Appends a suffix to the default agent, e.g. release "13" and package "a.b" give "
    // IXRODEX/STAGE(Android 13; Package Name a.b)".
    settings.userAgentString =
        settings.userAgentString + " " + "IXRODEX/STAGE(Android" + " " + Build.VERSION.RELEASE + ";" + " " + "Package Name" + " " + Infrastructure.getApplication().packageName + ")"

}

fun WebView.urlOnIFrame(hasFooter: Boolean = true) {
    webViewClient = object : WebViewClient() {
        // Each non-empty URL is handed to BrowserActivity.start, and returning true stops this
        // WebView from loading it. Null or empty URLs fall back to the default, which lets the
        // WebView load them.
        override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
            if (url.isNullOrEmpty()) return super.shouldOverrideUrlLoading(view, url)
            BrowserActivity.start(context,url)
            return true
        }

        // The request-based overload turns the request into a URL string and reuses the string
        // overload above, so both paths share one rule.
        override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
           val url= request?.url?.toString()
            if (url.isNullOrEmpty()) return super.shouldOverrideUrlLoading(view, request)
            return shouldOverrideUrlLoading(view,url)
        }
    }
}

/**
 * 将WebView背景设为透明。
 */
fun WebView.bg2Transparent() {
    setBackgroundColor(Color.TRANSPARENT)
    // The background drawable may be null, hence the safe call.
    background?.alpha = 0
}

/**
 * The append text is placed inside the style element before it closes, so it must be CSS. Its
 * rules come last and can override the ones above. Span size is the px value that dimen returns
 * for R.dimen.sp_11.
 */
fun FULL_WEBVIEW_HEADER(append: String = "") =
    """
    <meta name="viewport" content="target-densitydpi=device-dpi" />
    <header>
        <style type="text/css">
            @font-face {
            font-family: cx_regular;
            src: url("file:///android_asset/fonts/cx_regular.otf")
            }
            body {
                word-wrap: break-word;
                font-family: cx_regular;
                font-size:16px !important;
                margin:0;
                padding:0
            }
            iframe {
                width:100%
            }
            font {
                font-family: cx_regular;
            }
            span {
                font-family:cx_regular;
                font-size: ${BusinessApp.instance().dimen(R.dimen.sp_11)}px !important;
            }
            img{ 
                max-width:100% !important;
                height:auto;
            }
            video {
                width:100% !important;
                height:auto !important;
            }
${append}</style>
</header>"""

/**
 * The content follows the header, with every "font-size…px" run removed non-greedily, e.g.
 * "font-size: 14px; color:red" becomes " color:red". Sizes not ending in px, such as "1em", are
 * kept.
 */
fun FULL_WEBVIEW_HEADER2(content:String="")=
    """
    <meta name="viewport" content="target-densitydpi=device-dpi" />
    <header>
        <style type="text/css">
            @font-face {
            font-family: cx_regular !important;
            src: url("file:///android_asset/fonts/cx_regular.otf")
            }
            body {
                word-wrap: break-word;
                font-family: cx_regular !important;
                color: #4c4c4c;
                margin:0;
                padding:0
            }
            iframe {
                width:100%
            }
            font {
                font-family: cx_regular !important;
            }
            span {
                font-family:cx_regular !important;
            }
            div {
                font-family:cx_regular !important;
            }
            img {
                max-width:100% !important;
                height:auto;
            }
        </style>
    </header>
    ${content.replace("(font-size.*?px;?)".toRegex(),"").trimIndent()}"""

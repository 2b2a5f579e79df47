/*
 * Handles WebView SSL errors by comparing a value from the bundled certificate.cer asset with one
 * from the server's certificate, ignoring case. On a match the load proceeds; otherwise an error
 * dialog closes the activity.
 */
package com.ixrodex

import android.net.http.SslError
import android.webkit.SslErrorHandler
import android.webkit.WebView
import com.ixrodex.basic.BaseWebClient
import com.infrastructure.common.base.BasicActivity
import com.infrastructure.widget.dialog.CXDialog

class CxWebClient(ac: BasicActivity) : BaseWebClient(ac) {
    override fun onReceivedSslError(
        view: WebView?,
        handler: SslErrorHandler?,
        error: SslError?,
    ) {
        val certFromLocalSHA2: String = SSLSocketCert.getSSLCertSHA256FromCert(view!!.context.assets.open("certificate.cer"))
        val certFromServerSHA2: String = SSLSocketCert.getSSLCertFromServer(error!!.certificate)
        if (certFromLocalSHA2.equals(certFromServerSHA2, ignoreCase = true)) {
            //证书通过
            handler!!.proceed()
            return
        }
        //证书不一致，弹窗展示错误信息
        val mAc = view.context as? BasicActivity
        // The dialog appears only when the view's context is a BasicActivity, because that
        // activity is needed both to show the dialog and to finish.
        if (mAc != null) {
            CXDialog(mAc)
                .message("SSL ERROR")
                .onOK {
                    dismiss()
                    mAc.finish()
                }
                .show()
        }
    }
}

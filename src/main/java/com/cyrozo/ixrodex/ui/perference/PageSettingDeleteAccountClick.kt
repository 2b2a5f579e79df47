/*
 * Handles the delete-account button on the preferences page. A confirmation dialog comes first; on
 * OK it shows a loading indicator and sends a token-authenticated delete request through RxHttp,
 * parsing the reply on the main thread. Success logs the user out through
 * PageSetting.startDoLogout, failure shows the error as a toast, and both close the indicator;
 * cancelling does nothing.
 */
package com.cyrozo.ixrodex.ui.perference

import android.view.View

import androidx.appcompat.app.AlertDialog

import com.v6.utils.extFun.onCancel
import com.v6.utils.extFun.onOK
import com.cyrozo.ixrodex.OldIxroDex
import com.cyrozo.ixrodex.http.CxRequest
import com.cyrozo.ixrodex.http.RespHandler

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import cococ.widget.net.RxHttp

import org.json.JSONObject

internal class PageSettingDeleteAccountClick(private val pageSetting: PageSetting) : View.OnClickListener {

    override fun onClick(v: View?) {
        AlertDialog.Builder(pageSetting.mActivity)
            .setTitle("Are you sure?")
            .setMessage("This will completely remove you from the system and all of your data will be deleted. You will be logged out and no longer have access to your account. This cannot be undone.")
            .onOK {

                // The loading indicator is closed once the delete request answers or fails.
                pageSetting.showLoading(false)

                // The current user's token is passed as a query parameter.
                val builder = CxRequest("/m/deleteAccount/")
                    .addQueryParameter("token", OldIxroDex.getApplication().currentUser!!.token)
                    .generator()
                RxHttp.getInstance().access(builder)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .map { response ->
                        val respHandler = RespHandler(response)
                        // Stays empty when the body is not valid JSON; the success handler never
                        // reads the parsed object.
                        var jSONObject = JSONObject()
                        try {
                            jSONObject = JSONObject(respHandler.body)
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                        jSONObject
                    }
                    .subscribe({ jsonObject ->
                        pageSetting.closeLoading()
                        // Any reply that reaches here counts as success, whatever its body holds.
                        pageSetting.startDoLogout()
                    }, { throwable ->
                        pageSetting.closeLoading()
                        // A failure without a message shows an empty toast.
                        pageSetting.toast(throwable.message ?: "")
                    })

            }
            .onCancel {

            }
            .show()
    }

}

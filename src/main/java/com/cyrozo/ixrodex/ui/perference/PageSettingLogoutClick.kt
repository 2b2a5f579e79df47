/*
 * Handles the logout button on the preferences page: a confirmation dialog whose OK calls
 * PageSetting.startDoLogout and whose cancel does nothing.
 */
package com.cyrozo.ixrodex.ui.perference

import android.view.View

import androidx.appcompat.app.AlertDialog

import com.v6.utils.extFun.onCancel
import com.v6.utils.extFun.onOK

internal class PageSettingLogoutClick(private val pageSetting: PageSetting) : View.OnClickListener {
    override fun onClick(v: View?) {
        AlertDialog.Builder(pageSetting.mActivity)
            .setTitle("Log Out")
            .setMessage("Are you sure you want to log out?")
            .onOK {
                pageSetting.startDoLogout()
            }
            .onCancel {
            }
            .show()
    }
}

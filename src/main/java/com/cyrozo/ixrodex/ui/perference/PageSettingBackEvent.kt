/*
 * Decides whether pressing back may leave the preferences page. It serializes the current widgets
 * through buildJsonBody and the stored user with the same keys in the same order, then compares
 * the two strings. If they match, back passes on to the activity; otherwise a dialog asks the user
 * to save and back is consumed.
 */
package com.cyrozo.ixrodex.ui.perference

import android.text.TextUtils

import androidx.appcompat.app.AlertDialog

import com.v6.utils.extFun.onCancel
import com.v6.utils.extFun.onOK
import com.cyrozo.ixrodex.ui.main.MainActivity

import org.json.JSONException
import org.json.JSONObject

internal class PageSettingBackEvent(private val pageSetting: PageSetting) : MainActivity.BackEvent {
    override fun onBack(): Boolean {
        val json = JSONObject()
        val json2 = JSONObject()
        try {
            pageSetting.buildJsonBody(json2)
            json.put("userId", pageSetting.loginUser!!.userId)
            json.put("firstName", pageSetting.loginUser!!.firstName)
            json.put("lastName", pageSetting.loginUser!!.lastName)
            json.put("company", pageSetting.loginUser!!.company)
            json.put("title", pageSetting.loginUser!!.title)
            json.put("phoneNumber", pageSetting.loginUser!!.phoneNumber)
            json.put("bio", pageSetting.loginUser!!.bio)

            //bio
            if (PageBioEditor.editText != null &&
                !TextUtils.isEmpty(PageBioEditor.editText.text)) {
                var value = PageBioEditor.editText.text.toString()
                value = value.trim { it <= ' ' }
                json.put("bio", value)
            }
            json.put("linkedInURL", pageSetting.loginUser!!.linkedInURL.toString())
            json.put("isPhoneShown", pageSetting.loginUser!!.isPhoneShown)
            json.put("isLinkedInShown", pageSetting.loginUser!!.isLinkedInShown)
            json.put("allowEmail", pageSetting.loginUser!!.allowEmail)
            json.put("receiveNotifications", pageSetting.loginUser!!.receiveNotifications)
            json.put("notifyComments", pageSetting.loginUser!!.notifyComments)
            json.put("notifyLikes", pageSetting.loginUser!!.notifyLikes)
            json.put("notifyFollowingLikes", pageSetting.loginUser!!.notifyFollowingLikes)
            json.put("notifyFollowingComments", pageSetting.loginUser!!.notifyFollowingComments)
            json.put("shareMeridianLocation", pageSetting.loginUser!!.shareMeridianLocation)
            json.put("notifySurveys", pageSetting.loginUser!!.notifySurveys)
            // Equal strings mean no unsaved change, so false lets the activity handle back.
            if (json.toString() == json2.toString()) return false

            AlertDialog.Builder(pageSetting.mActivity)
                .setTitle("")
                .setMessage("Please Tap ‘Save Changes’ if you would like to update your profile")
                .onOK {

                }
                .onCancel {
                    // Cancel finishes the whole activity, not just this page; OK leaves the user
                    // on the page to save.
                    pageSetting.activity!!.finish()
                }
                .show()
        } catch (e: JSONException) {
            e.printStackTrace()
            // If either body cannot be built, back is not held.
            return false
        }
        return true
    }
}

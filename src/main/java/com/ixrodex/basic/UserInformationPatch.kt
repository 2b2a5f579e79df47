/*
 * Fills a user detail view from a BasicUserEntity and wires tap actions onto its email and phone
 * fields. Each optional field has a row layout and a text view. The row is hidden when the value
 * is missing, and the same value goes to setTextOrGone for the text view. Email and phone also
 * depend on a visibility flag on the entity. Tapping either field starts a mail or dial action and
 * records a Firebase tracking event.
 */
package com.ixrodex.basic

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.ixrodex.CxMetrics
import com.ixrodex.CxTrackingFirebase
import com.ixrodex.R
import com.ixrodex.utils.ext.setTextOrGone
import com.infrastructure.common.ext.dial
import com.infrastructure.common.ext.gone
import com.infrastructure.common.ext.onClick
import com.infrastructure.common.ext.sendMail

class UserInformationPatch : IUserPatch {
    override fun bind(view: View, entity: BasicUserEntity) {
        // department, unit, building, cubical and timezone are nullable, so they are checked with
        // isNullOrEmpty. email, phoneNumber and location use plain isEmpty, so those properties
        // are non-null.
        view.findViewById<LinearLayout>(R.id.user_dept_layout).gone(entity.department.isNullOrEmpty())
        view.findViewById<TextView>(R.id.user_dept).setTextOrGone(entity.department)

        view.findViewById<LinearLayout>(R.id.user_unit_layout).gone(entity.unit.isNullOrEmpty())
        view.findViewById<TextView>(R.id.user_unit).setTextOrGone(entity.unit)

        // The row is hidden when there is no address or when allowEmail is false. For example, an
        // address with allowEmail false still hides the row. The same flag goes to setTextOrGone
        // so the text view follows the row.
        view.findViewById<LinearLayout>(R.id.user_email_layout)
                .gone(entity.email.isEmpty() || !entity.allowEmail)
        view.findViewById<TextView>(R.id.user_email).setTextOrGone(entity.email, entity.allowEmail)

        // This uses the same gating as email, with isPhoneShown as the flag.
        view.findViewById<LinearLayout>(R.id.user_phone_layout)
                .gone(entity.phoneNumber.isEmpty() || !entity.isPhoneShown)
        view.findViewById<TextView>(R.id.user_phone)
                .setTextOrGone(entity.phoneNumber, entity.isPhoneShown)

        view.findViewById<LinearLayout>(R.id.user_location_layout)
                .gone(entity.location.isEmpty())
        view.findViewById<TextView>(R.id.user_location).setTextOrGone(entity.location)

        view.findViewById<LinearLayout>(R.id.user_building_layout).gone(entity.building.isNullOrEmpty())
        view.findViewById<TextView>(R.id.user_building).setTextOrGone(entity.building)

        view.findViewById<LinearLayout>(R.id.user_desk_layout).gone(entity.cubical.isNullOrEmpty())
        view.findViewById<TextView>(R.id.user_desk).setTextOrGone(entity.cubical)

        view.findViewById<LinearLayout>(R.id.user_timezone_layout).gone(entity.timezone.isNullOrEmpty())
        view.findViewById<TextView>(R.id.user_timezone).setTextOrGone(entity.timezone)

        // The address is read back from the displayed text, not from the entity, and passed to
        // both sendMail and CxMetrics (code 133). Because of the context?. call, a view without a
        // context skips the mail but still records both tracking events.
        view.findViewById<TextView>(R.id.user_email).onClick {
            it.context?.sendMail(view.findViewById<TextView>(R.id.user_email).text.toString(), "", "")
            CxMetrics.tracking(133,
                    view.findViewById<TextView>(R.id.user_email).text.toString(), "Email")
            CxTrackingFirebase.cxTracking("attendee_click_action")
                    .addition1("email")
                    .submit()
        }
        // This dials entity.phoneNumber from the entity captured when bind ran. Unlike email, it
        // sends no CxMetrics event.
        view.findViewById<TextView>(R.id.user_phone).onClick {
            it.context?.dial(entity.phoneNumber)
            CxTrackingFirebase.cxTracking("attendee_click_action")
                    .addition1("phone")
                    .submit()
        }
    }
}

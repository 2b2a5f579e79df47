/*
 * Rebuilds a container with one text row for each non-empty department or unit of the user, and
 * shows the container only when a row was added.
 */
package com.ixrodex.attendees.ui.organizational_structure

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.infrastructure.common.base.BasicFragment
import com.infrastructure.common.ext.visible
import com.ixrodex.user.source.entities.UserEntity

/** The user's place in the organisation (department, unit), shown only when known. */
class OrgStructurePatch(private val fragment: BasicFragment, private val user: UserEntity) {
    fun bind(container: ViewGroup) {
        // Cleared first so that repeated binds don't stack rows.
        container.removeAllViews()
        listOfNotNull(user.department, user.unit).filter { it.isNotEmpty() }.forEach {
            container.addView(TextView(container.context).apply { text = it })
        }
        container.visible(container.childCount > 0)
    }
}

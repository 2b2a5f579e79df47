package com.ixrodex.basic

import android.view.View
import com.ixrodex.user.source.entities.UserEntity

/** The user fields the detail rows show. */
typealias BasicUserEntity = UserEntity

/** Fills a part of a page from a user. */
interface IUserPatch {
    fun bind(view: View, entity: BasicUserEntity)
}

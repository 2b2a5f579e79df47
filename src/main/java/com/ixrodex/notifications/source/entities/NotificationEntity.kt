/*
 * Maps one notification row to a Room table and lets it travel between Android components as a
 * Parcelable. writeToParcel and the CREATOR's createFromParcel are a matched pair. A Parcel
 * carries values by position with no field names, so the constructor argument order in
 * createFromParcel must follow the write order exactly.
 */
package com.ixrodex.notifications.source.entities

import android.os.Parcel
import android.os.Parcelable
import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = NotificationEntity.TABLE_NAME)
data class NotificationEntity(
    @PrimaryKey
    var id: String = ""
    , var linkType: String = ""
    , var sentDateTime: String = ""
    , var linkTo: String = ""
    , var source: String = ""
    , var isRead: Boolean = false
    , var completed: Boolean = false
    , var message: String = ""
    , var name: String = ""
    , var meetingId: String = ""

) : Parcelable {
    companion object {
        const val TABLE_NAME = "business_notifications"

        /**
         * Android looks up a static CREATOR field on the class, and JvmField exposes it as a plain
         * static field rather than as a companion getter.
         */
        @JvmField
        val CREATOR: Parcelable.Creator<NotificationEntity> = object : Parcelable.Creator<NotificationEntity> {
            override fun createFromParcel(source: Parcel): NotificationEntity {
                // Reads back in write order, and the two ints become booleans: a stored 1 for
                // isRead yields true and a 0 yields false.
                return NotificationEntity(
                    source.readString()!!,
                    source.readString()!!,
                    source.readString()!!,
                    source.readString()!!,
                    source.readString()!!,
                    source.readInt() != 0,
                    source.readInt() != 0,
                    source.readString()!!,
                    source.readString()!!,
                    source.readString()!!
                )
            }

            override fun newArray(size: Int): Array<NotificationEntity?> {
                return arrayOfNulls(size)
            }
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(id)
        dest.writeString(linkType)
        dest.writeString(sentDateTime)
        dest.writeString(linkTo)
        dest.writeString(source)
        dest.writeInt(if (isRead) 1 else 0)
        dest.writeInt(if (completed) 1 else 0)
        dest.writeString(message)
        dest.writeString(name)
        dest.writeString(meetingId)
    }
}

package com.ixrodex.notifications.source.entities

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * A survey of a meeting. isRead is kept on the device only: getSurveys copies it from the stored
 * row, since the server knows no read state of surveys.
 */
@Entity(tableName = "business_surveys")
data class SurveyEntity(
    @PrimaryKey
    var id: String = ""
    , var name: String = ""
    , var description: String = ""
    , var startTime: String = ""
    , var isRead: Boolean = false
    , var meetingId: String = ""
)

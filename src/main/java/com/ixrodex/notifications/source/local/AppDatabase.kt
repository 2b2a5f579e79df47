package com.ixrodex.notifications.source.local

import androidx.room.Database
import androidx.room.RoomDatabase
import com.ixrodex.notifications.source.entities.NotificationEntity
import com.ixrodex.notifications.source.entities.SurveyEntity

/** The app's local database: the notifications and surveys of the user's meetings. */
@Database(entities = [NotificationEntity::class, SurveyEntity::class], version = 1, exportSchema = false)
abstract class AppDatabase : RoomDatabase() {
    abstract fun notificationsDao(): NotificationsDao

    abstract fun surveysDao(): SurveysDao
}

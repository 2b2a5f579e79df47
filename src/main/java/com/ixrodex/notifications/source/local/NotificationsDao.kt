/*
 * Room DAO for the notifications table, covering inserts, deletes by row, id or meetingId,
 * listings sorted newest first by sentDateTime, and marking rows read. The read update matches its
 * single argument against both id and meetingId, so passing a meeting id marks every row of that
 * meeting, just as readAll does.
 */
package com.ixrodex.notifications.source.local

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.ixrodex.notifications.source.entities.NotificationEntity

@Dao
interface NotificationsDao {
    /**
     * An incoming entity whose id already exists overwrites the stored row instead of failing.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertOrUpdate(vararg entities: NotificationEntity)

    @Delete()
    fun delete(vararg entities: NotificationEntity): Int

    @Query("Delete From business_notifications where id =:id")
    fun delete(id: String): Int

    @Query("Delete From business_notifications where meetingId =:meetingId")
    fun clear(meetingId: String): Int

    @Query("Delete From business_notifications")
    fun clear()

    /**
     * sentDateTime is text, so this sorts by string comparison, which is chronological only when
     * all values share one fixed-width format.
     */
    @Query("Select * From business_notifications order by sentDateTime Desc")
    fun ls(): List<NotificationEntity>

    @Query("Select * From business_notifications where meetingId =:meetingId order by sentDateTime Desc")
    fun ls(meetingId: String): List<NotificationEntity>

    @Query("Select * From business_notifications order by sentDateTime Desc Limit 3")
    fun lsUnread(): List<NotificationEntity>

    @Query("Select * From business_notifications where meetingId =:meetingId order by sentDateTime Desc Limit 3")
    fun lsUnread(meetingId: String): List<NotificationEntity>

    @Query("Select * From business_notifications where id =:id")
    fun query(id: String): NotificationEntity?

    @Query("Update business_notifications Set isRead =1 where id =:ids or meetingId =:ids")
    fun read(ids: String): Int

    @Query("Update business_notifications Set isRead =1 where meetingId =:meetingId")
    fun readAll(meetingId: String): Int
}

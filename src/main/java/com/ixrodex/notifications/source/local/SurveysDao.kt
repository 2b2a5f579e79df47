/*
 * Room DAO for the surveys table, mirroring the notifications DAO but sorting by startTime.
 * NotificationsApi.getSurveys calls query to copy each survey's stored isRead onto freshly fetched
 * copies, so local read marks survive a refresh only while the row stays in this table.
 */
package com.ixrodex.notifications.source.local

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.ixrodex.notifications.source.entities.SurveyEntity

@Dao
interface SurveysDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertOrUpdate(vararg entities: SurveyEntity)

    @Delete()
    fun delete(vararg entities: SurveyEntity): Int

    @Query("Delete From business_surveys where id =:id")
    fun delete(id: String): Int

    /**
     * Returns the number of rows removed, which is zero when the meeting has none.
     */
    @Query("Delete From business_surveys where meetingId =:meetingId")
    fun clear(meetingId: String): Int

    @Query("Delete From business_surveys")
    fun clear()

    @Query("Select * From business_surveys order by startTime Desc")
    fun ls(): List<SurveyEntity>

    @Query("Select * From business_surveys where meetingId =:meetingId order by startTime Desc")
    fun ls(meetingId: String): List<SurveyEntity>

    @Query("Select * From business_surveys order by startTime Desc Limit 3")
    fun lsUnread(): List<SurveyEntity>

    @Query("Select * From business_surveys where meetingId =:meetingId order by startTime Desc Limit 3")
    fun lsUnread(meetingId: String): List<SurveyEntity>

    /**
     * Returns null when no row has this id, and getSurveys treats that as unread.
     */
    @Query("Select * From business_surveys where id =:id")
    fun query(id: String): SurveyEntity?

    @Query("Update business_surveys Set isRead =1 where id =:ids or meetingId =:ids")
    fun read(ids: String): Int

    @Query("Update business_surveys Set isRead =1 where meetingId =:meetingId ")
    fun readAll(meetingId: String): Int
}

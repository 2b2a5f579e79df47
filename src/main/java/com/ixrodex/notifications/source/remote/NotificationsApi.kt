/*
 * Wraps the notification and survey HTTP endpoints for Retrofit and turns their responses into
 * RxJava Singles that run the call on the io scheduler and deliver on the Android main thread.
 * Fetched lists are flattened, each item is patched in place with the requested meetingId, and the
 * items are collected back into a list. Surveys also take their isRead from the local SurveysDao.
 * Mutating calls reduce the JSON reply to a Boolean that is true only when its result field equals
 * succeeded.
 */
package com.ixrodex.notifications.source.remote

import com.ixrodex.api.BasicApi
import com.ixrodex.notifications.source.entities.NotificationEntity
import com.ixrodex.notifications.source.entities.SurveyEntity
import com.ixrodex.notifications.source.local.SurveysDao
import com.google.gson.JsonObject
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Function
import io.reactivex.schedulers.Schedulers
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

class NotificationsApi : BasicApi<NotificationsApi.NotificationService>(NotificationService::class.java) {

    /**
     * Resolved on first use, so mSession must be ready by the time getSurveys first emits an item.
     */
    private val mSurveysDao:SurveysDao by lazy { mSession.appDatabase().surveysDao() }

    interface NotificationService {
        @GET("/m/notifications/")
        fun getNotifications(@Query("meetingId") meetingId: String):Single<ArrayList<NotificationEntity>>

        @GET("/m/surveys/")
        fun getSurveys(@Query("meetingId") meetingId: String, @Query("enableNotification") enableNotification: String): Single<ArrayList<SurveyEntity>>

        @DELETE("/m/notifications/")
        fun deleteNotification(@Query("meetingId") meetingId: String, @Query("notificationId") notificationId: String): Single<JsonObject>

        @DELETE("/m/notifications/")
        fun clearNotifications(@Query("meetingId") meetingId: String): Single<JsonObject>

        @POST("/m/notifications/")
        fun readNotification(@Body bo: JsonObject): Single<JsonObject>

        @GET("/m/read-notifications")
        fun readAllNotification(@Query("meetingId") meetingId: String): Single<JsonObject>
    }

    fun getNotifications(meetingId: String): Single<List<NotificationEntity>> {
        return api.getNotifications(meetingId)
            .toObservable()
            .flatMap { Observable.fromIterable(it) }
            .map { it.apply {
                // Stamped from the request argument so the rows can be matched by the DAO's
                // meetingId queries.
                this.meetingId = meetingId
                // Lowercased with the default locale, so a server value of Survey becomes survey.
                this.linkType = this.linkType.toLowerCase()
            } }
            .toList()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * Takes the meeting id from meeting() instead of from a parameter, unlike clearNotifications.
     */
    fun deleteNotification(id: String): Single<Boolean> {
        return api.deleteNotification(meeting().id, id)
            .map { it.get("result").asString == "succeeded"  }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * A missing result field makes asString fail on null, so the Single errors instead of emitting
     * false.
     */
    fun clearNotifications(meetingId: String): Single<Boolean> {
        return api.clearNotifications(meetingId)
            .map { it.get("result").asString == "succeeded"  }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    fun getSurveys(meetingId: String): Single<List<SurveyEntity>> {
        return api.getSurveys(meetingId, "1")
            .toObservable()
            .flatMap { Observable.fromIterable(it) }
            .map(Function<SurveyEntity, SurveyEntity> {
                it.apply {
                    this.meetingId = meetingId
                    // keep the read state stored locally for this survey
                    val localSurvey = mSurveysDao.query(id)
                    // This map sits above observeOn, so it runs on the io thread and keeps the
                    // Room query off the main thread; a survey with no local row starts unread.
                    this.isRead = localSurvey?.isRead ?: false

                }
            })
            .toList()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * Sends meetingId and notificationId as a JSON body rather than as query parameters.
     */
    fun readNotification(id: String): Single<Boolean> {
        val bo = JsonObject().apply {
            addProperty("meetingId", meeting().id)
            addProperty("notificationId", id)
        }
        return api.readNotification(bo)
            .map { it.get("result").asString == "succeeded" }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    fun readAllNotification(meetingId: String): Single<Boolean> {
        return api.readAllNotification(meetingId)
            .map { it.get("result").asString == "succeeded" }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }
}

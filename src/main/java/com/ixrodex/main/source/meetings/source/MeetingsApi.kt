package com.ixrodex.main.source.meetings.source

import android.util.Log
import com.ixrodex.AppConfig
import com.ixrodex.api.BasicApi
import com.ixrodex.api.entity.ApiResponse
import com.ixrodex.main.source.meetings.entities.Meeting
import com.ixrodex.main.source.meetings.entities.MessageInfo
import com.ixrodex.utils.GlobalHelper
import com.ixrodex.utils.io2main
import com.google.gson.JsonArray
import com.google.gson.JsonObject

import io.reactivex.Observable
import io.reactivex.Single

class MeetingsApi : BasicApi<MeetingsService>(clazz = MeetingsService::class.java) {

	/**
	 * Load meeting
	 *
	 * @param meetingId meeting ID, defaults to meeting().id
	 */
	fun meeting(meetingId: String = meeting().id): Single<Meeting> =
			api.meeting(meetingId = meetingId)
					.compose(io2main())
					.doOnSuccess {
						// Only refreshes the shared meeting when the loaded one is the one already
						// selected; loading any other meeting leaves it untouched.
						if (it.id == GlobalHelper.meeting?.id) {
							GlobalHelper.meeting = it
						}
					}

	/**
	 * Load meeting from the mec endpoint
	 *
	 * @param meetingId meeting ID, defaults to meeting().id
	 */
	fun mecMeeting(meetingId: String = meeting().id): Single<Meeting> =
			api.mecMeeting(meetingId = meetingId)
					.compose(io2main())
					.doOnSuccess {
						if (it.id == GlobalHelper.meeting?.id) {
							GlobalHelper.meeting = it
						}
					}

	/**
	 * Load meetings
	 *
	 * @param useCache Should it use cache instead of fresh list from API
	 */
	fun meetings(useCache: Boolean = false): Single<ArrayList<Meeting>> {

		// The v2 endpoint wraps the list in a page object, so it is unwrapped to data.list to
		// match the plain list the mec endpoint returns.
		val meetings =
				if (AppConfig.useV2Api) {
					if (useCache)
						api.meetingsV2(cache()).map {
							it.data.list
						}
					else
						api.meetingsV2(noCache).map {
							it.data.list
						}
				}
				else {
					when (useCache) {
						true -> api.mec(cache())
						else -> api.mec(noCache)
					}
				}

		return meetings
				.compose(io2main())
				.doOnSuccess {
					Log.d("MeetingsApi", "getMeetingList success")
				}
	}

	fun getMeetingsSelector(): Single<ApiResponse<List<String>>> = api.getMeetingsSelector()

	fun postMeetingsSelector(selected: List<String>): Single<JsonObject> = api.postMeetingsSelector(
			JsonObject().apply {
				// The body sent is {"meetingIds": [...]}; an empty selection still sends an empty
				// array.
				val jsonArray = JsonArray()
				selected.forEach {
					jsonArray.add(it)
				}
				add("meetingIds", jsonArray)
			}
	)

	/**
	 * Get meeting from list
	 * Tries to get first from cache, then fresh list, then loads the single meeting
	 */
	fun getMeetingFromList(meetingId: String): Single<Meeting> =
			meetings(true).toObservable()
					.flatMap { Observable.fromIterable(it) }
					.filter { it.id == meetingId }
					.concatWith(
							meetings(false).toObservable()
									.flatMap { Observable.fromIterable(it) }
									.filter { it.id == meetingId }
					)
					.firstOrError()
					.onErrorResumeNext {
						// Reached when neither list holds the id or a list request fails; a
						// failing cached request ends the stream, so the fresh list is never
						// requested.
						it.printStackTrace()
						api.meeting(meetingId = meetingId)
					}
					.compose(io2main())

	fun getUserInfoCount(): Single<java.util.ArrayList<MessageInfo>> = api.getUserInfoCount().compose(io2main())
}

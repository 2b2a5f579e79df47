package com.ixrodex.main.source.meetings.source

import com.ixrodex.api.entity.ApiResponse
import com.ixrodex.main.source.meetings.entities.Meeting
import com.ixrodex.main.source.meetings.entities.MessageInfo
import com.ixrodex.main.source.meetings.entities.PagerMeeting
import com.google.gson.JsonObject

import io.reactivex.Single

import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

/**
 * Meetings API
 */
interface MeetingsService {

	/**
	 * Load meeting list
	 *
	 * @param cache value of the Cache-Control header
	 */
	@GET("m/mec")
	fun mec(@Header("Cache-Control") cache: String): Single<ArrayList<Meeting>>

	/**
	 * Load meeting list (v1)
	 *
	 * @param cache value of the Cache-Control header
	 */
	@GET("m/meetings/")
	fun meetingsV1(@Header("Cache-Control") cache: String): Single<ArrayList<Meeting>>

	/**
	 * Load meeting list (v2)
	 *
	 * @param cache value of the Cache-Control header
	 */
	@GET("m/v2/meetings/")
	fun meetingsV2(@Header("Cache-Control") cache: String): Single<PagerMeeting>



	/**
	 * Load meeting
	 *
	 * @param meetingId meeting ID, sent as query parameter
	 */
	@GET("m/meeting/")
	fun meeting(@Query("meetingId") meetingId: String): Single<Meeting>

	/**
	 * Load meeting from the mec endpoint
	 *
	 * @param meetingId meeting ID, sent as path segment
	 */
	@GET("m/mec/{meetingId}")
	fun mecMeeting(@Path("meetingId") meetingId: String): Single<Meeting>

	/**
	 * GET to Get "selected campus"
	 */
	@GET("m/mec/campus/selector")
	fun getMeetingsSelector(): Single<ApiResponse<List<String>>>

	/**
	 * POST to Set "selected campus"
	 */
	@POST("m/mec/campus/selector")
	fun postMeetingsSelector(@Body body: JsonObject): Single<JsonObject>


	/**
	 * The leading slash makes Retrofit resolve this path from the host root, dropping any path in
	 * the base URL, unlike the relative paths of the other endpoints here.
	 */
	@GET("/m/userInfoCount")
	fun getUserInfoCount(): Single<ArrayList<MessageInfo>>







}

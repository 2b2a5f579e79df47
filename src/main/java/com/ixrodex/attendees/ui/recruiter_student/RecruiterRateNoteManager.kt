/*
 * Draws the rating-and-notes form into the container on each updateView call. Tapping save sends
 * the form through a form-encoded POST. Through AutoDispose the request lives only as long as the
 * given scope, and a success shows a toast.
 */
package com.ixrodex.attendees.ui.recruiter_student

import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.RatingBar
import android.widget.Toast
import com.google.gson.JsonObject
import com.ixrodex.R
import com.ixrodex.api.BasicApi
import com.ixrodex.utils.io2main
import com.uber.autodispose.AutoDispose
import com.uber.autodispose.ScopeProvider
import io.reactivex.Single
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST
import retrofit2.http.Path

/** A recruiter's rating (0 to 5) and notes on a student, shown and saved in [container]. */
class RecruiterRateNoteManager(private val container: ViewGroup, private val attendeeId: String, private val scope: ScopeProvider) {
    /**
     * Posts the index and the notes as form fields to the attendee's rating path.
     */
    interface Service {
        @FormUrlEncoded
        @POST("/m/attendees/{id}/rating")
        fun rate(@Path("id") id: String, @Field("index") index: Int, @Field("notes") notes: String): Single<JsonObject>
    }

    private val api = object : BasicApi<Service>(Service::class.java) {}.api

    fun updateView(index: Int, notes: String?) {
        // Cleared first so that each call leaves only one form.
        container.removeAllViews()
        // With attachToRoot true the inflater returns the container itself, so the lookups below
        // search the whole container.
        val view = android.view.LayoutInflater.from(container.context).inflate(R.layout.recruiter_rate_note, container, true)
        val rating = view.findViewById<RatingBar>(R.id.recruiter_rating)
        val note = view.findViewById<EditText>(R.id.recruiter_notes)
        rating.rating = index.toFloat()
        note.setText(notes ?: "")
        view.findViewById<Button>(R.id.recruiter_save).setOnClickListener {
            // The rating is truncated to an int, so 3.5 stars is sent as 3.
            api.rate(attendeeId, rating.rating.toInt(), note.text.toString()).compose(io2main())
                .`as`(AutoDispose.autoDisposable(scope))
                .subscribe({ Toast.makeText(container.context, R.string.recruiter_saved, Toast.LENGTH_SHORT).show() },
                    { it.printStackTrace() })
        }
        container.visibility = android.view.View.VISIBLE
    }
}

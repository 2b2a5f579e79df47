/*
 * Fetches one attendee by the attendeeId extra and lists three text rows: the name, the region and
 * the tags. The request is made once on creation, delivered on the main thread and disposed with
 * the lifecycle. A failure only logs, leaving the rows empty.
 */
package com.v6.ui.digitalScore

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.LinearLayout
import android.widget.TextView
import com.google.gson.JsonObject
import com.infrastructure.common.base.BasicActivity
import com.infrastructure.widget.title.TitleBar
import com.ixrodex.R
import com.ixrodex.api.BasicApi
import com.ixrodex.utils.io2main
import com.uber.autodispose.AutoDispose
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider
import io.reactivex.Single
import retrofit2.http.GET
import retrofit2.http.Path

/** An attendee's digital-transformation result: their region and focus areas. */
class DigitalResultActivity : BasicActivity() {
    interface Service {
        @GET("/m/attendees/{id}")
        fun attendee(@Path("id") id: String): Single<JsonObject>
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.digital_result_activity)
        findViewById<TitleBar>(R.id.digital_result_title).setMMainTitle(getString(R.string.attendee_digital_result))
        val rows = findViewById<LinearLayout>(R.id.digital_result_rows)
        // Without an id there is nothing to fetch, so the screen closes.
        val id = intent.getStringExtra(ID) ?: run { finish(); return }
        object : BasicApi<Service>(Service::class.java) {}.api.attendee(id).compose(io2main())
            .`as`(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
            .subscribe({ json ->
                val tags = json.getAsJsonArray("tags")?.joinToString(", ") { it.asString } ?: ""
                // Tags ["Cloud", "AI"] give "Focus: Cloud, AI". Missing tags give "Focus: " and a
                // missing region gives "Region: ".
                listOf(json.get("name")?.asString, "Region: " + (json.get("region")?.asString ?: ""), "Focus: $tags")
                    .forEach { line -> rows.addView(TextView(this).apply { text = line; setPadding(0, 8, 0, 8) }) }
            }, { it.printStackTrace() })
    }

    companion object {
        private const val ID = "attendeeId"

        @JvmStatic
        fun toDigitalResultActivity(context: Context?, attendeeId: String?) {
            // A null context does nothing. A null id starts the screen without an id, so it
            // finishes at once.
            context?.startActivity(Intent(context, DigitalResultActivity::class.java).putExtra(ID, attendeeId))
        }
    }
}

/*
 * Shows one conversation as a hand-built vertical list of text bubbles. On creation it fetches the
 * history once and appends each message. Each successful send appends the message the server
 * returns. Both requests use the ID extra as the attendee id, deliver on the main thread and are
 * disposed with the activity's lifecycle. show is the only place messages enter the list, and it
 * scrolls to the bottom after each one.
 */
package com.v6.ui.chatroom

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.cyrozo.ixrodex.databinding.V6IncludeToolbarBinding
import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.infrastructure.common.base.BasicActivity
import com.ixrodex.R
import com.ixrodex.api.BasicApi
import com.ixrodex.utils.io2main
import com.uber.autodispose.AutoDispose
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider
import io.reactivex.Single
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path

/** The conversation with one attendee: their messages and mine, and a box to send a new one. */
class ChatActivity : BasicActivity() {
    interface ChatService {
        @GET("/m/attendees/{id}/messages")
        fun messages(@Path("id") id: String): Single<JsonArray>

        @FormUrlEncoded
        @POST("/m/attendees/{id}/messages")
        fun send(@Path("id") id: String, @Field("text") text: String): Single<JsonElement>
    }

    private val api = object : BasicApi<ChatService>(ChatService::class.java) {}.api
    private lateinit var list: LinearLayout
    private lateinit var scroll: ScrollView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The toolbar is inflated on its own and titled from the NAME extra, or left empty without
        // one. It is then placed into the chat_toolbar container of the main layout.
        val toolbar = V6IncludeToolbarBinding.inflate(layoutInflater)
        toolbar.baseTitleBar.setMMainTitle(intent.getStringExtra(NAME) ?: "")
        setContentView(R.layout.chat_activity)
        findViewById<ViewGroup>(R.id.chat_toolbar).addView(toolbar.root)
        list = findViewById(R.id.chat_messages)
        scroll = findViewById(R.id.chat_scroll)
        val input = findViewById<EditText>(R.id.chat_input)
        // Without an id the screen closes, and the return leaves onCreate before the send button
        // is wired or the history is requested.
        val id = intent.getStringExtra(ID) ?: run { finish(); return }
        findViewById<Button>(R.id.chat_send).setOnClickListener {
            val text = input.text.toString().trim()
            // Blank or whitespace-only input sends nothing.
            if (text.isEmpty()) return@setOnClickListener
            api.send(id, text).compose(io2main())
                .`as`(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                .subscribe({
                    // The box is cleared only once the server accepts the message, so a failed
                    // send keeps the text for another try.
                    input.setText("")
                    show(it.asJsonObject)
                }, { it.printStackTrace() })
        }
        api.messages(id).compose(io2main())
            .`as`(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
            .subscribe({ messages -> messages.forEach { show(it.asJsonObject) } }, { it.printStackTrace() })
    }

    private fun show(message: com.google.gson.JsonObject) {
        // A missing mine field counts as the other person's message.
        val mine = message.get("mine")?.asBoolean == true
        list.addView(TextView(this).apply {
            text = message.get("text").asString
            setBackgroundResource(if (mine) R.color.chat_mine else R.color.chat_theirs)
            setPadding(24, 12, 24, 12)
        }, LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
            // My messages sit at the end edge and theirs at the start edge, each only as wide as
            // its text.
            gravity = if (mine) android.view.Gravity.END else android.view.Gravity.START
            topMargin = 8
        })
        // Posting the scroll lets the new bubble be laid out first, so the scroll reaches it.
        scroll.post { scroll.fullScroll(ScrollView.FOCUS_DOWN) }
    }

    companion object {
        private const val ID = "id"
        private const val NAME = "name"

        /** Opens the conversation with [userId] ([chatId] is the same id), titled [name]. */
        @JvmStatic
        fun toChat(context: Context, chatId: String, userId: String, name: String) {
            context.startActivity(Intent(context, ChatActivity::class.java).putExtra(ID, userId).putExtra(NAME, name))
        }
    }
}

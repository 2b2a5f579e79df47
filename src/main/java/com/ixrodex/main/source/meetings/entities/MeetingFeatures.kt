package com.ixrodex.main.source.meetings.entities

/** Whether the meeting has a news feed (on unless the meeting turns it off). */
fun hasNews(meeting: Meeting?): Boolean = meeting != null && meeting.includeNews != false

/** Whether the meeting offers room booking. */
fun showRoomButton(meeting: Meeting): Boolean = meeting.includeRooms == true

/** Whether the meeting offers desk booking. */
fun showDeskButton(meeting: Meeting): Boolean = meeting.includeDesks == true

package com.ixrodex.main.source.meetings.entities

/** Whether the meeting's campus has rooms to book. */
fun Meeting?.showRoomButton(): Boolean = this?.roomBooking == true

/** Whether the meeting's campus has desks to book. */
fun Meeting?.showDeskButton(): Boolean = this?.deskBooking == true

@JvmName("showRoomButtonOf")
fun showRoomButton(meeting: Meeting?): Boolean = meeting.showRoomButton()

@JvmName("showDeskButtonOf")
fun showDeskButton(meeting: Meeting?): Boolean = meeting.showDeskButton()

package com.cyrozo.ixrodex.ui.travel

/** /m/travels/: the meeting's maps, dining and hotels, and activities. */
class TravelData(
    val maps: List<TravelItem>? = null,
    val diningHotels: List<TravelItem>? = null,
    val activities: List<TravelItem>? = null
) {
    /** The items of tab [position] (0 maps, 1 dining and hotels, 2 activities). */
    fun tab(position: Int): List<TravelItem> = when (position) {
        0 -> maps
        1 -> diningHotels
        else -> activities
    }.orEmpty()
}

class TravelItem(val title: String? = null, val description: String? = null, val address: String? = null, val link: String? = null)

package com.ixrodex.universal.source.entities

/** A news hit of the universal search; [action] is a route with its newsId. */
class UniversalSearchItem {
    var title: String = ""
    var image: String? = null
    var dateTime: String? = null
    var action: String = ""
}

/** A room or desk hit of the universal search. */
class UniversalSearchResource {
    var resourceId: String? = null
    var externalId: String? = null
    var buildingExternalId: String? = null
    var name: String? = null
    var type: String = ""

    fun isRoom() = type == "room"
}

class UniversalSearchResult {
    var news: List<UniversalSearchItem> = emptyList()
    var rooms: List<UniversalSearchResource> = emptyList()
    var desks: List<UniversalSearchResource> = emptyList()
}

class UniversalSearchResponse(val data: UniversalSearchResult? = null)

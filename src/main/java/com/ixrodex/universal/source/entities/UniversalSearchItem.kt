package com.ixrodex.universal.source.entities

import com.ixrodex.spaces.entities.ResourceEntity

/** A news hit of the universal search; [action] is a route with its newsId. */
class UniversalSearchItem {
    var title: String = ""
    var image: String? = null
    var dateTime: String? = null
    var action: String = ""
}

/** The hits: news, and rooms and desks as the spaces' resources. */
class UniversalSearchResult {
    var news: List<UniversalSearchItem> = emptyList()
    var rooms: List<ResourceEntity> = emptyList()
    var desks: List<ResourceEntity> = emptyList()
}

class UniversalSearchResponse(val data: UniversalSearchResult? = null)

package com.ixrodex.podcast.data

/** A podcast series as the lists show it. */
class PodcastsEntity(
    val id: String = "",
    val title: String? = null,
    val image: String? = null,
    val description: String? = null,
    val episodesCount: Int = 0,
    val isSubscribe: Boolean = false
)

/** A series with one page of its episodes. */
class PodcastSeries(
    val id: String = "",
    val title: String? = null,
    val image: String? = null,
    val description: String? = null,
    val dateCreated: String? = null,
    val episodesCount: Int = 0,
    val unplayedCount: Int = 0,
    var isSubscribe: Boolean = false,
    val newsArr: List<NewsArrItem>? = null
)

/** An episode: its news item, audio and play state. */
class NewsArrItem(
    val id: String = "",
    val seriesId: String = "",
    val seriesTitle: String? = null,
    val newsId: String = "",
    val episodeIndex: Int = 0,
    val dateCreated: String = "",
    val duration: Int = 0,
    val title: String? = null,
    val description: String? = null,
    val sourceUrl: String = "",
    val fileUrl: String = "",
    var isPlayed: Boolean? = null
)

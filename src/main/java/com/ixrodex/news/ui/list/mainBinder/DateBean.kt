/*
 * Sticky header item for one week group: its timestamp plus the first entity.
 */
package com.ixrodex.news.ui.list.mainBinder

import com.ixrodex.news.source.entities.NewsEntity
import com.infrastructure.widget.recycleView.stickyheaders.exposed.StickyHeader

data class DateBean(val timestamp: Long, val first: NewsEntity) :
    StickyHeader

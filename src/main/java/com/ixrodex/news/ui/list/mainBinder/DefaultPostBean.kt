/*
 * List item for a news entity that is not a member type.
 */
package com.ixrodex.news.ui.list.mainBinder

import com.ixrodex.news.source.entities.NewsEntity

data class DefaultPostBean(
    val data: NewsEntity
)

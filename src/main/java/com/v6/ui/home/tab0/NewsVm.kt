package com.v6.ui.home.tab0

import androidx.databinding.ObservableField
import com.v6.data.response.NewsItem

/** The item a news card shows. */
class NewsVm {
    @JvmField
    val data = ObservableField<NewsItem>()
}

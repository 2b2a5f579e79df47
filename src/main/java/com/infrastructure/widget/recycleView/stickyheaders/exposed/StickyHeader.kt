package com.infrastructure.widget.recycleView.stickyheaders.exposed

/** Marks a list item as a section header. */
interface StickyHeader

/*
 * A filter option with an id, a display name and a changeable selected flag that starts false.
 */
package com.ixrodex.news.ui.search

data class FilterVo(val id: String, val name: String, var selected: Boolean = false) {
}

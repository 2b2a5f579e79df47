package com.infrastructure.widget.picker

/** One column of a picker: its choices and the one chosen at first. */
class PickerEntity(val items: List<String>, val selectedIndex: Int = 0)

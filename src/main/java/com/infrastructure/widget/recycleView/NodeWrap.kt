package com.infrastructure.widget.recycleView

/** One row of an [ExpandAdapter]: the adapter picks the binder by the class of [raw]. */
class NodeWrap(val raw: Any)

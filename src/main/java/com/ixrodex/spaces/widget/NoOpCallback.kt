/*
 * Callback that does nothing, for places that need a () -> Unit.
 */
package com.ixrodex.spaces.widget

object NoOpCallback : () -> Unit {
    override fun invoke() = Unit
}

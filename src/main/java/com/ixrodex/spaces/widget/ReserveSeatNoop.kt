/*
 * A no-argument callback that does nothing when it is invoked.
 */
package com.ixrodex.spaces.widget

class ReserveSeatNoop : () -> Unit {
    override fun invoke() {}
}

package cococ.widget.utils

import com.ixrodex.utils.AppTime

object CAppTime {
    /** How long ago [time] ("yyyy-MM-dd HH:mm:ss", read as UTC) was: "now", "5m", "3h", "2d"...; "" without a time. */
    @JvmStatic
    fun calculatePassTimeIgnoreTimeZone(time: String?): String =
        if (time.isNullOrEmpty()) "" else AppTime.toDuration(AppTime.timestamp(time))
}

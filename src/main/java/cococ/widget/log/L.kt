package cococ.widget.log

import android.util.Log

/** Debug log of the app. */
object L {
    @JvmStatic
    fun showLog(message: String?) {
        Log.d("IxroDex", message ?: "")
    }
}

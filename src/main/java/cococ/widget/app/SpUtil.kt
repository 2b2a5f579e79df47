package cococ.widget.app

import android.content.Context
import android.content.SharedPreferences
import com.infrastructure.Infrastructure

/** The app's key-value settings (one SharedPreferences file). */
class SpUtil private constructor() {
    fun SP(): SharedPreferences =
        Infrastructure.application.getSharedPreferences("ixrodex", Context.MODE_PRIVATE)

    /** Stores a String, Boolean, Int, Long or Float; null removes the key. */
    fun save(key: String, value: Any?) {
        SP().edit().apply {
            when (value) {
                null -> remove(key)
                is Boolean -> putBoolean(key, value)
                is Int -> putInt(key, value)
                is Long -> putLong(key, value)
                is Float -> putFloat(key, value)
                else -> putString(key, value.toString())
            }
        }.apply()
    }

    companion object {
        private val instance = SpUtil()

        @JvmStatic
        fun getInstance(): SpUtil = instance
    }
}

/*
 * Keeps the health pass start time in memory, backed by the key-value entry "SPECIAL_HEALTH_FROM".
 * It is read lazily through Gson and written through on every set. Expiry is judged against a
 * 24-hour window.
 */
package com.ixrodex.special.health

import com.ixrodex.AppConfig
import com.ixrodex.browser.BrowserActivity
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.infrastructure.common.base.BasicActivity
import com.infrastructure.db.InfDatabase
import com.infrastructure.filebase.kv.insertOrUpdate2DB

/**
 * 健康码逻辑
 * 健康码只有24小时有效
 */
object HealthFromHelper {
    /**
     * 0 means both "not loaded" and "never set", so the getter re-queries the store on each read
     * while the value stays 0.
     */
    private var startTime: Long = 0L

    var mStartTime: Long
        get() {
            if (startTime == 0L) {
                // Load the persisted start time from the key-value store
                var stored: Long? = null
                // Any query or parse failure is printed and treated as no stored value.
                try {
                    val entity = InfDatabase.getInstance().getKVDao().query("SPECIAL_HEALTH_FROM")
                    if (entity != null) {
                        stored = Gson().fromJson<Long>(entity.value, object : TypeToken<Long>() {}.type)
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                startTime = stored ?: 0
            }
            return startTime
        }
        set(value) {
            // The cache is set first, and then the same key the getter reads is written.
            startTime = value
            value.insertOrUpdate2DB("SPECIAL_HEALTH_FROM")
        }

    fun isExpired(): Boolean {
        // True once more than 24 hours have passed since the start time; for example, a start of
        // 25 hours ago is expired, and a start time of 0 counts as expired.
        return mStartTime < System.currentTimeMillis() - 24 * 3600 * 1000
    }

    fun toConfirmPage(activity: BasicActivity) {
        BrowserActivity.start(activity, AppConfig.getFileUrl("SantaClara/healthForm.html"))
    }
}

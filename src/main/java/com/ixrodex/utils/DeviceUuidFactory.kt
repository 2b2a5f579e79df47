package com.ixrodex.utils

import android.content.Context
import android.provider.Settings
import android.telephony.TelephonyManager

import com.ixrodex.basic.BusinessApp

import java.util.UUID

object DeviceUuidFactory {

    private val mContext: BusinessApp by lazy { BusinessApp.instance }

    private var cachedUuid: UUID? = null

    /**
     * Returns the cached id, otherwise loads or derives one. The setter replaces the cache but
     * does not write the prefs file.
     */
    var uuid: UUID?
        get() {
            if (cachedUuid != null) return cachedUuid
            return getDeviceUuid()
        }
        set(value) {
            cachedUuid = value
        }

    private const val PREFS_FILE = "device_id.xml"
    private const val PREFS_DEVICE_ID = "device_id"

    private fun getDeviceUuid(): UUID? {
        // Double-checked under the class lock so concurrent first calls derive and store a single
        // id.
        if (cachedUuid == null) synchronized(DeviceUuidFactory::class.java) {
            if (cachedUuid == null) {
                val prefs = mContext.getSharedPreferences(PREFS_FILE, Context.MODE_PRIVATE)
                val id = prefs.getString(PREFS_DEVICE_ID, null)
                if (id != null) {
                    // Use the ids previously computed and stored in the prefs file
                    uuid = UUID.fromString(id)
                } else {
                    val androidId = Settings.Secure.getString(
                        mContext.contentResolver, Settings.Secure.ANDROID_ID
                    )
                    // Use the Android ID unless it's broken, in which case fallback on deviceId,
                    // unless it's not available, then fallback on a random number which we store
                    // to a prefs file
                    try {
                        // Name-based UUIDs map the same input to the same id on every run.
                        uuid = if ("9774d56d682e549c" == androidId) {
                            val deviceId =
                                (mContext.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager).deviceId
                            if (deviceId != null) UUID.nameUUIDFromBytes(deviceId.toByteArray(charset("utf8")))
                            else UUID.randomUUID()
                        } else {
                            UUID.nameUUIDFromBytes(androidId.toByteArray(charset("utf8")))
                        }
                    } catch (e: Exception) {
                        // Any failure is rethrown unchecked before the write below, so nothing is
                        // stored.
                        throw RuntimeException(e)
                    }

                    // Write the value out to the prefs file
                    prefs.edit().putString(PREFS_DEVICE_ID, uuid!!.toString()).apply()
                }
            }
        }
        return uuid
    }
}

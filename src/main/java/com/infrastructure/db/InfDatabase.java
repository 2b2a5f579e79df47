/*
 * Holds one app-wide SharedPreferences file, "inf_kv" in private mode, behind a lazily created
 * singleton whose KVDao reads and writes a string value per key. Writes use apply(), which updates
 * the in-memory map at once and saves to disk in the background, so a query right after a write
 * already sees the new value.
 */
package com.infrastructure.db;

import android.content.Context;
import android.content.SharedPreferences;

import com.infrastructure.Infrastructure;

/** The app's small key-value store (JSON values under keys), kept on the device. */
public class InfDatabase {
    private static InfDatabase instance;
    private final KVDao kvDao;

    private InfDatabase(SharedPreferences preferences) {
        kvDao = new KVDao(preferences);
    }

    /**
     * Synchronized so that two threads calling this first at the same time cannot build two
     * instances over the same preferences file.
     */
    public static synchronized InfDatabase getInstance() {
        if (instance == null) {
            instance = new InfDatabase(Infrastructure.getApplication().getSharedPreferences("inf_kv", Context.MODE_PRIVATE));
        }
        return instance;
    }

    public KVDao getKVDao() {
        return kvDao;
    }

    public static class KVEntity {
        public final String key;
        public final String value;

        public KVEntity(String key, String value) {
            this.key = key;
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }

    public static class KVDao {
        private final SharedPreferences preferences;

        KVDao(SharedPreferences preferences) {
            this.preferences = preferences;
        }

        /**
         * Gives null when the key has no string stored.
         */
        public KVEntity query(String key) {
            String value = preferences.getString(key, null);
            return value == null ? null : new KVEntity(key, value);
        }

        /**
         * Replaces any earlier value under the same key.
         */
        public void insertOrUpdate(KVEntity entity) {
            preferences.edit().putString(entity.key, entity.value).apply();
        }

        public void delete(String key) {
            preferences.edit().remove(key).apply();
        }
    }
}

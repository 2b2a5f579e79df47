package com.infrastructure.filebase.kv

import com.google.gson.Gson
import com.infrastructure.db.InfDatabase

/** Stores this value as JSON under [key] in the app's key-value store. */
fun Any.insertOrUpdate2DB(key: String) {
    InfDatabase.getInstance().kvDao.insertOrUpdate(InfDatabase.KVEntity(key, Gson().toJson(this)))
}

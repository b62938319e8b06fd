/*
 * Wraps one BaseLocalStorage instance and forwards each read, write and removal to it, returning
 * the storage's values unchanged apart from the generic cast in getData.
 */
package com.t.android_smartfitness.Common.data

import com.t.android_smartfitness.Common.data.local.BaseLocalStorage

open class BaseDataService {
    val localBase = BaseLocalStorage()

    fun saveData(value: String, key: String) {
        localBase.save(value, key)
    }

    /**
     * Returns null for a missing key. Because of erasure, the cast to T is not checked here, so a
     * wrong T fails with ClassCastException only where the caller uses the value.
     */
    fun <T> getData(key: String): T? {
        val data = localBase.getData(key)
        if (data != null) {
            @Suppress("UNCHECKED_CAST")
            return data as T
        }
        return null
    }

    fun getLong(key: String): Long? {
        return localBase.getLong(key)
    }

    fun saveLong(key: String, value: Long) {
        localBase.saveLong(key, value)
    }

    fun saveInt(key: String, value: Int) {
        localBase.saveInt(key, value)
    }

    fun getInt(key: String): Int? {
        return localBase.getInt(key)
    }

    fun saveBoolean(key: String, value: Boolean) {
        localBase.saveBoolean(key, value)
    }

    fun getBoolean(key: String): Boolean {
        return localBase.getBoolean(key)
    }

    fun getBooleanSubscription(key: String): Boolean {
        return localBase.getBooleanSubscription(key)
    }

    fun removeData(key: String) {
        localBase.removeData(key)
    }

    fun removeAll(): Boolean {
        return localBase.removeAll()
    }
}

/*
 * Wraps one private SharedPreferences file in typed get and put pairs keyed by string. init must
 * run before any other call: sp is lateinit, so an earlier read or write throws.
 */
package com.galnorix.jiakaokudriverdaily.util

import android.content.Context
import android.content.SharedPreferences

/** The app's key-value settings and small records (SharedPreferences "app_prefs"). */
object Prefs {
    private lateinit var sp: SharedPreferences

    fun init(context: Context) {
        // Holding the application context keeps no activity alive through this object.
        sp = context.applicationContext.getSharedPreferences("app_prefs", Context.MODE_PRIVATE)
    }

    fun getBoolean(key: String, default: Boolean): Boolean = sp.getBoolean(key, default)
    /**
     * apply writes to disk in the background, and a following get already returns the new value.
     */
    fun putBoolean(key: String, value: Boolean) = sp.edit().putBoolean(key, value).apply()
    fun getInt(key: String, default: Int): Int = sp.getInt(key, default)
    fun putInt(key: String, value: Int) = sp.edit().putInt(key, value).apply()
    fun getLong(key: String, default: Long): Long = sp.getLong(key, default)
    fun putLong(key: String, value: Long) = sp.edit().putLong(key, value).apply()
    /**
     * A null from SharedPreferences falls back to the default, so callers always get a non-null
     * string.
     */
    fun getString(key: String, default: String): String = sp.getString(key, default) ?: default
    fun putString(key: String, value: String) = sp.edit().putString(key, value).apply()
}

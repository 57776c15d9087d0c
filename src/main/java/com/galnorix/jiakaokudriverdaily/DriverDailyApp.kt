/*
 * Sets up Prefs and hands DatabaseManager the application context when the process starts, before
 * any activity runs.
 */
package com.galnorix.jiakaokudriverdaily

import android.app.Application
import com.galnorix.jiakaokudriverdaily.data.db.DatabaseManager
import com.galnorix.jiakaokudriverdaily.util.Prefs

/** 应用入口：初始化本地存储与题库数据库。 */
class DriverDailyApp : Application() {
    override fun onCreate() {
        super.onCreate()
        Prefs.init(this)
        DatabaseManager.init(this)
    }
}

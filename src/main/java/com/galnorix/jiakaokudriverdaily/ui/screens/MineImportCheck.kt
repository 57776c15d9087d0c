/*
 * Suspends until DatabaseManager's import finishes for the application context, returning its
 * Boolean result.
 */
package com.galnorix.jiakaokudriverdaily.ui.screens

import android.content.Context

import com.galnorix.jiakaokudriverdaily.data.db.DatabaseManager

suspend fun Context.awaitMineImport(): Boolean = DatabaseManager.awaitImport(applicationContext)

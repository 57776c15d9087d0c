package com.galnorix.jiakaokudriverdaily.util

import android.os.Handler
import android.os.Looper

/**
 * Named events with one payload. emit calls every listener of the name at once; when the name has
 * no listener, the latest payload waits and goes to the next listener that registers, posted to
 * the main looper (a screen that comes back after a sub-page receives what that page emitted).
 */
object EventBus {
    private val listeners = HashMap<String, MutableList<(Any?) -> Unit>>()
    private val pending = HashMap<String, Any?>()

    fun emit(event: String, data: Any? = null) {
        val targets = synchronized(this) {
            listeners[event]?.toList().orEmpty().also { if (it.isEmpty()) pending[event] = data }
        }
        targets.forEach { it(data) }
    }

    fun on(event: String, listener: (Any?) -> Unit) {
        synchronized(this) {
            listeners.getOrPut(event) { mutableListOf() } += listener
            if (!pending.containsKey(event)) return
            val data = pending.remove(event)
            Handler(Looper.getMainLooper()).post { listener(data) }
        }
    }

    fun off(event: String, listener: (Any?) -> Unit) {
        synchronized(this) { listeners[event]?.remove(listener) }
    }
}

package com.galnorix.jiakaokudriverdaily.util

import android.content.Context
import android.speech.tts.TextToSpeech
import java.util.Locale

/** Reads a question aloud with Android TextToSpeech when the "tts_enabled" setting is on. */
object QuestionTtsHelper {
    private var tts: TextToSpeech? = null
    private var ready = false
    private var pending: String? = null

    fun speak(context: Context, text: String) {
        if (!Prefs.getBoolean("tts_enabled", false)) return
        if (ready) {
            say(text)
            return
        }
        // The engine starts asynchronously; the latest text waits for it.
        pending = text
        if (tts == null) {
            tts = TextToSpeech(context.applicationContext) { status ->
                ready = status == TextToSpeech.SUCCESS
                if (ready) {
                    tts?.language = Locale.CHINA
                    pending?.let { say(it) }
                } else {
                    tts = null
                }
                pending = null
            }
        }
    }

    private fun say(text: String) {
        tts?.speak(text, TextToSpeech.QUEUE_FLUSH, null, "question")
    }
}

package com.galnorix.jiakaokudriverdaily.util

/** The user's note on a question, kept in Prefs. */
object WrongNoteStore {
    fun get(topicId: Long): String = Prefs.getString("note_$topicId", "")

    fun put(topicId: Long, note: String) = Prefs.putString("note_$topicId", note)

    /** A short one-line summary of the note; "" when there is none. */
    fun summary(topicId: Long): String {
        val line = get(topicId).lineSequence().map { it.trim() }.firstOrNull { it.isNotEmpty() } ?: return ""
        return if (line.length > 20) line.take(20) + "…" else line
    }
}

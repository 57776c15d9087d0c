package com.galnorix.jiakaokudriverdaily.service

import com.galnorix.jiakaokudriverdaily.util.Prefs
import org.json.JSONObject

data class AnswerState(
    val currentIndex: Int,
    val selectedAnswer: String,
    val showResult: Boolean,
    val isAnswered: Boolean,
    val isCorrect: Boolean,
    val correctCount: Int,
    val wrongCount: Int,
    val elapsedSeconds: Int,
)

data class PracticeProgressStats(
    val totalQuestions: Int,
    val answeredCount: Int,
    val correctCount: Int,
    val wrongCount: Int,
    val accuracy: Int,
)

data class PracticeProgress(
    val correctCount: Int = 0,
    val wrongCount: Int = 0,
    val totalTimeSpent: Long = 0L,
    val stats: PracticeProgressStats? = null,
)

/** Session state and progress of each practice type and subject, kept in Prefs as JSON. */
object AnswerStateManager {
    fun generatePracticeStateKey(practiceType: String, subjectType: Int): String = "practice_state_${practiceType}_$subjectType"

    fun generatePracticeProgressKey(practiceType: String, subjectType: Int): String = "practice_progress_${practiceType}_$subjectType"

    /** Saves [state] as the practice's latest state and as the state of question state.currentIndex. */
    fun saveAnswerState(key: String, state: AnswerState) {
        val json = JSONObject().put("currentIndex", state.currentIndex).put("selectedAnswer", state.selectedAnswer)
            .put("showResult", state.showResult).put("isAnswered", state.isAnswered).put("isCorrect", state.isCorrect)
            .put("correctCount", state.correctCount).put("wrongCount", state.wrongCount)
            .put("elapsedSeconds", state.elapsedSeconds).toString()
        Prefs.putString(key, json)
        Prefs.putString("${key}_${state.currentIndex}", json)
    }

    /** The saved state of question [index] of that practice, or null. */
    fun loadAnswerState(key: String, index: Int): AnswerState? = read("${key}_$index")?.let {
        AnswerState(it.getInt("currentIndex"), it.getString("selectedAnswer"), it.getBoolean("showResult"),
            it.getBoolean("isAnswered"), it.getBoolean("isCorrect"), it.getInt("correctCount"),
            it.getInt("wrongCount"), it.getInt("elapsedSeconds"))
    }

    /** The saved position (currentIndex of the latest state), or null when none. */
    fun checkContinuePractice(key: String): Int? = read(key)?.getInt("currentIndex")

    /** Removes the latest state and the states of questions 0 until [count]. */
    fun clearAllQuestionStates(key: String, count: Int) {
        Prefs.putString(key, "")
        for (i in 0 until count) Prefs.putString("${key}_$i", "")
    }

    fun savePracticeProgress(key: String, progress: PracticeProgress) {
        val json = JSONObject().put("correctCount", progress.correctCount).put("wrongCount", progress.wrongCount)
            .put("totalTimeSpent", progress.totalTimeSpent)
        progress.stats?.let {
            json.put("stats", JSONObject().put("totalQuestions", it.totalQuestions).put("answeredCount", it.answeredCount)
                .put("correctCount", it.correctCount).put("wrongCount", it.wrongCount).put("accuracy", it.accuracy))
        }
        Prefs.putString(key, json.toString())
    }

    fun loadPracticeProgress(key: String): PracticeProgress? = read(key)?.let { p ->
        PracticeProgress(p.getInt("correctCount"), p.getInt("wrongCount"), p.getLong("totalTimeSpent"),
            p.optJSONObject("stats")?.let {
                PracticeProgressStats(it.getInt("totalQuestions"), it.getInt("answeredCount"),
                    it.getInt("correctCount"), it.getInt("wrongCount"), it.getInt("accuracy"))
            })
    }

    /** An empty string marks a cleared entry. */
    private fun read(key: String): JSONObject? = Prefs.getString(key, "").takeIf { it.isNotEmpty() }?.let { JSONObject(it) }
}

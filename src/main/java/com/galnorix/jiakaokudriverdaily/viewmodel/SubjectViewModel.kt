package com.galnorix.jiakaokudriverdaily.viewmodel

import com.galnorix.jiakaokudriverdaily.data.db.DatabaseManager
import com.galnorix.jiakaokudriverdaily.data.model.TopicForm
import com.galnorix.jiakaokudriverdaily.service.TopicService
import com.galnorix.jiakaokudriverdaily.service.isWrong
import com.galnorix.jiakaokudriverdaily.util.Prefs
import org.json.JSONObject

/** Per-subject results of the "secrecy" practice: questions answered and answered correctly. */
data class SecrecyStats(val answered: Int, val correct: Int)

/** Question lists by practice, read fresh from the database; selections come from the bank's tags. */
object SubjectViewModel {
    @Volatile private var currentPractice: List<TopicForm> = emptyList()

    fun getOrderPracticeTopics(subjectType: Int): List<TopicForm> =
        DatabaseManager.queryTopics("subject_type = ?", "$subjectType")

    fun getWrongPracticeTopics(subjectType: Int): List<TopicForm> = getOrderPracticeTopics(subjectType).filter { it.isWrong() }

    fun getAllWrongPracticeTopics(): List<TopicForm> = DatabaseManager.queryTopics(null).filter { it.isWrong() }

    fun getAllCollectedTopics(): List<TopicForm> = TopicService.getAllCollectedTopics()

    /** type: "choice", "high", "sprint", "fallibility" — selected by the data's tags. */
    fun selectChoice500TopicLists(subjectType: Int, type: String): List<TopicForm> = tagged(subjectType, type)

    fun selectSprintTopicLists(subjectType: Int): List<TopicForm> = tagged(subjectType, "sprint").shuffled()

    /** A mock paper: the subject's questions shuffled, at most 100 (subject 1) or 50 (subject 4). */
    fun getExamTopics(subjectType: Int): List<TopicForm> =
        getOrderPracticeTopics(subjectType).shuffled().take(if (subjectType == 4) 50 else 100)

    fun selectSecrecyTopicLists(subjectType: Int): List<TopicForm> = tagged(subjectType, "secrecy")

    /** Keeps the latest result of each question answered in the secrecy practice. */
    fun updateSecrecyStats(subjectType: Int, topicId: Long, answer: String, correct: Boolean) {
        Prefs.putString(secrecyKey(subjectType), secrecyResults(subjectType).put("$topicId", correct).toString())
    }

    fun getSecrecyStats(subjectType: Int): SecrecyStats {
        val results = secrecyResults(subjectType)
        return SecrecyStats(results.length(), results.keys().asSequence().count { results.getBoolean(it) })
    }

    fun setCurrentPracticeQuestions(questions: List<TopicForm>) {
        currentPractice = questions
    }

    fun getCurrentPracticeQuestions(): List<TopicForm> = currentPractice

    private fun tagged(subjectType: Int, tag: String) =
        DatabaseManager.queryTopics("subject_type = ? AND tags LIKE ?", "$subjectType", "%,$tag,%")

    private fun secrecyKey(subjectType: Int) = "secrecy_stats_$subjectType"

    private fun secrecyResults(subjectType: Int) = JSONObject(Prefs.getString(secrecyKey(subjectType), "{}"))
}

package com.galnorix.jiakaokudriverdaily.service

import android.content.ContentValues
import com.galnorix.jiakaokudriverdaily.data.db.DatabaseManager
import com.galnorix.jiakaokudriverdaily.data.model.PracticeMode
import com.galnorix.jiakaokudriverdaily.data.model.TopicForm

data class WrongQuestionStats(val totalWrongQuestions: Int)

/** The stored answer for [mode] is given and incorrect. */
internal fun TopicForm.isWrongIn(mode: PracticeMode): Boolean =
    getAnswer(mode).let { it.isNotEmpty() && !isCorrectAnswer(it) }

/** Some practice mode holds a wrong answer. */
internal fun TopicForm.isWrong(): Boolean = PracticeMode.entries.any { isWrongIn(it) }

class TopicDao {
    /** Topics of the subject whose stored answer for [mode] is wrong. */
    fun findWrongTopics(subjectType: Int, mode: PracticeMode): List<TopicForm> =
        DatabaseManager.queryTopics("subject_type = ?", "$subjectType").filter { it.isWrongIn(mode) }

    /** subjectType null = all subjects; a topic counts once when any mode holds a wrong answer. */
    fun getWrongQuestionStats(subjectType: Int?): WrongQuestionStats {
        val topics = if (subjectType == null) DatabaseManager.queryTopics(null)
        else DatabaseManager.queryTopics("subject_type = ?", "$subjectType")
        return WrongQuestionStats(topics.count { it.isWrong() })
    }
}

object TopicService {
    val topicDao = TopicDao()

    fun submitAnswer(topicId: Long, mode: PracticeMode, answer: String) {
        DatabaseManager.db().update("topic", ContentValues().apply { put(DatabaseManager.answerColumn(mode), answer) },
            "id = ?", arrayOf("$topicId"))
    }

    fun clearPracticeAnswers(subjectType: Int, mode: PracticeMode) {
        DatabaseManager.db().update("topic", ContentValues().apply { put(DatabaseManager.answerColumn(mode), "") },
            "subject_type = ?", arrayOf("$subjectType"))
    }

    /** (chapter name, question count) in chapter order. */
    fun getChaptersWithCount(subjectType: Int): List<Pair<String, Int>> =
        DatabaseManager.db().rawQuery(
            "SELECT chapter, COUNT(*) FROM topic WHERE subject_type = ? GROUP BY chapter ORDER BY MIN(id)",
            arrayOf("$subjectType"),
        ).use { c -> List(c.count) { c.moveToPosition(it); c.getString(0) to c.getInt(1) } }

    fun getAllCollectedTopics(): List<TopicForm> = DatabaseManager.queryTopics("is_collect = ?", "1")

    /** Stars or unstars a question (isCollect 1/0). */
    fun setCollected(topicId: Long, collected: Boolean) {
        DatabaseManager.db().update("topic", ContentValues().apply { put("is_collect", if (collected) 1 else 0) },
            "id = ?", arrayOf("$topicId"))
    }
}

/*
 * Checks the bundled question bank through the app's own services and view model, against fixed
 * question ids. Ids are grouped by hundreds: 101 onward belong to subject 1, and 401 onward to
 * subject 4. The import into SQLite is awaited first. Then the tests exercise selections by tag,
 * answer decoding and checking, and answer storage per practice mode. The third test writes
 * answers and collection flags, reopens the database, reads them back and then clears them. Its
 * expectations rest on its own writes.
 */
package com.galnorix.jiakaokudriverdaily

import android.content.Context
import androidx.test.core.app.ApplicationProvider
import com.galnorix.jiakaokudriverdaily.data.db.DatabaseManager
import com.galnorix.jiakaokudriverdaily.data.model.PracticeMode
import com.galnorix.jiakaokudriverdaily.service.TopicService
import com.galnorix.jiakaokudriverdaily.viewmodel.SubjectViewModel
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The shipped bank, its import into SQLite, answer checking and the per-mode answers kept there. */
@RunWith(RobolectricTestRunner::class)
class QuestionBankTest {
    private val ctx: Context = ApplicationProvider.getApplicationContext()

    /**
     * Derives the subject by integer division, for example 401 / 100 = 4, then loads that
     * subject's ordered practice list; single fails if the id is missing or appears twice.
     */
    private fun topic(id: Long) = SubjectViewModel.getOrderPracticeTopics((id / 100).toInt()).single { it.id == id }

    @Test
    fun importFeedsEveryPracticeOfBothSubjects() {
        // runBlocking waits on the suspending import, which reports success as true.
        assertTrue(runBlocking { DatabaseManager.awaitImport(ctx) })
        assertTrue(DatabaseManager.isImportReady())
        // Subjects 1 and 4 are the two subjects the bank is checked for.
        for (s in listOf(1, 4)) {
            val all = SubjectViewModel.getOrderPracticeTopics(s)
            // Each subject must hold questions of exactly the type codes 1, 2 and 3, with none
            // missing.
            assertEquals(setOf(1, 2, 3), all.map { it.topicType }.toSet())
            // At least one question must carry the placeholder image name.
            assertTrue(all.any { it.topicImg == "img_topic_placeholder" })
            assertTrue(all.all { it.subjectType == s && it.analysis.isNotEmpty() && it.decodedTopic().isNotEmpty() })
            for (tag in listOf("choice", "high", "sprint", "fallibility")) {
                val picked = SubjectViewModel.selectChoice500TopicLists(s, tag)
                assertTrue(tag, picked.isNotEmpty() && picked.all { it.subjectType == s })
                // Selecting the same tag twice must give the same ids in the same order.
                assertEquals(picked.map { it.id }, SubjectViewModel.selectChoice500TopicLists(s, tag).map { it.id })
            }
            assertTrue(SubjectViewModel.selectSecrecyTopicLists(s).size >= 3)
            assertTrue(SubjectViewModel.selectSprintTopicLists(s).isNotEmpty())
            val chapters = TopicService.getChaptersWithCount(s)
            assertTrue(chapters.size >= 3)
            // Chapters must come in order of first appearance in the ordered list, and their
            // counts must sum to the list size, so every question falls in exactly one listed
            // chapter.
            assertEquals(all.map { it.topicChapter }.distinct(), chapters.map { it.first })
            assertEquals(all.size, chapters.sumOf { it.second })
        }
        // Selections follow the tags in the data: 103 is tagged "high", 101 is not.
        val high = SubjectViewModel.selectChoice500TopicLists(1, "high").map { it.id }
        assertTrue(103L in high && 101L !in high)
    }

    @Test
    fun answersAreCheckedAsTheUiGivesThem() {
        // A judge question stores no options; decodedOptions supplies A for 对 and B for 错, so the
        // UI letter A is the right answer to 101.
        val judge = topic(101) // 对
        assertEquals("对", judge.decodedStandardAnswer())
        assertNull(judge.normalizedOptions)
        assertEquals(listOf("A" to "对", "B" to "错"), judge.decodedOptions())
        assertTrue(judge.isCorrectAnswer("A"))
        assertFalse(judge.isCorrectAnswer("B"))
        assertTrue(topic(130).isCorrectAnswer("B")) // 错
        val single = topic(102) // B
        assertEquals("single", single.derivedQuestionType)
        // Index 1 is the second option: its key is the bare letter while its label keeps the
        // letter prefix.
        assertEquals("B" to "B. 12个月", single.normalizedOptions!![1])
        assertTrue(single.isCorrectAnswer("B"))
        assertFalse(single.isCorrectAnswer("A"))
        val multi = topic(114) // A,B,C
        assertEquals("multiple", multi.derivedQuestionType)
        assertEquals("A,B,C", multi.decodedStandardAnswer())
        assertTrue(multi.isCorrectAnswer("A,B,C"))
        // A multiple-choice answer must match the whole set: a subset, a superset, one letter or
        // an empty answer each count as wrong.
        for (wrong in listOf("A,C", "A,B,C,D", "A", "")) assertFalse(wrong, multi.isCorrectAnswer(wrong))
    }

    @Test
    fun answersPerModeSurviveReopenAndDriveWrongLists() {
        // Answers are stored per practice mode, so a question answered in ORDER still has no
        // SPRINT answer.
        TopicService.submitAnswer(102, PracticeMode.ORDER, "B") // right
        TopicService.submitAnswer(103, PracticeMode.ORDER, "A") // wrong
        TopicService.submitAnswer(104, PracticeMode.SPRINT, "B") // wrong (对)
        TopicService.submitAnswer(401, PracticeMode.ORDER, "A,B") // wrong (A,B,C,D)
        TopicService.setCollected(110, true)
        // Opening again over the existing database shows the answers were persisted rather than
        // held in memory.
        DatabaseManager.init(ctx) // as after an app restart: a fresh open, no second import

        assertEquals("A", topic(103).getAnswer(PracticeMode.ORDER))
        // An empty string, not null, marks a mode with no answer.
        assertEquals("", topic(103).getAnswer(PracticeMode.SPRINT))
        assertEquals(listOf(103L), TopicService.topicDao.findWrongTopics(1, PracticeMode.ORDER).map { it.id })
        assertEquals(listOf(104L), TopicService.topicDao.findWrongTopics(1, PracticeMode.SPRINT).map { it.id })
        // The subject's wrong list merges modes: 103 comes from ORDER and 104 from SPRINT.
        assertEquals(listOf(103L, 104L), SubjectViewModel.getWrongPracticeTopics(1).map { it.id })
        assertEquals(listOf(103L, 104L, 401L), SubjectViewModel.getAllWrongPracticeTopics().map { it.id })
        // A null subject counts every subject: 103, 104 and 401 make 3, and subject 4 alone has 1.
        assertEquals(3, TopicService.topicDao.getWrongQuestionStats(null).totalWrongQuestions)
        assertEquals(1, TopicService.topicDao.getWrongQuestionStats(4).totalWrongQuestions)
        assertEquals(listOf(110L), SubjectViewModel.getAllCollectedTopics().map { it.id })
        assertEquals(1, topic(110).isCollect)

        // Clearing is per subject and mode: subject 1's ORDER answers go, while 104 in SPRINT and
        // 401 in subject 4 stay.
        TopicService.clearPracticeAnswers(1, PracticeMode.ORDER)
        TopicService.setCollected(110, false)
        assertEquals("", topic(102).getAnswer(PracticeMode.ORDER))
        assertEquals(listOf(104L), SubjectViewModel.getWrongPracticeTopics(1).map { it.id })
        assertEquals("A,B", topic(401).getAnswer(PracticeMode.ORDER))
        assertTrue(TopicService.getAllCollectedTopics().isEmpty())
    }
}

package com.galnorix.jiakaokudriverdaily.data.model

/**
 * One question. topicType: 1 judge, 2 single, 3 multiple. The stored form (as in
 * assets/question_bank.json) keeps the stem as [question], the choice texts one a line in [options]
 * (letters A, B, … by position) and the standard [answer]: "对"/"错" for judge, letters such as
 * "A,C" otherwise. [answers] holds the user's answer per practice mode.
 */
class TopicForm(
    val id: Long,
    val subjectType: Int,
    val topicType: Int,
    val topicImg: String,
    val topicChapter: String,
    val analysis: String,
    var isCollect: Int,
    private val question: String = "",
    private val options: String = "",
    private val answer: String = "",
    answers: Map<PracticeMode, String> = emptyMap(),
) {
    private val answers = answers.toMutableMap()

    /** "judge", "single" or "multiple", from topicType. */
    val derivedQuestionType: String
        get() = when (topicType) { 1 -> "judge"; 3 -> "multiple"; else -> "single" }

    /** (letter, shown text) of a choice question; null for judge. */
    val normalizedOptions: List<Pair<String, String>>?
        get() = if (topicType == 1) null else options.lines().filter { it.isNotBlank() }
            .mapIndexed { i, text -> "${'A' + i}" to "${'A' + i}. $text" }

    fun decodedTopic(): String = question

    fun decodedOptions(): List<Pair<String, String>> = normalizedOptions ?: judgeOptions()

    /** ("A","对"), ("B","错"). */
    fun judgeOptions(): List<Pair<String, String>> = listOf("A" to "对", "B" to "错")

    /** "A" / "A,C" / for judge "对" or "错". */
    fun decodedStandardAnswer(): String = if (topicType == 1) answer.trim() else letters(answer)

    fun getAnswer(mode: PracticeMode): String = answers[mode] ?: ""

    fun setAnswer(mode: PracticeMode, answer: String) {
        answers[mode] = answer
    }

    /** answer as the UI gives it: letter; sorted comma-joined letters; judge row key "A"(对)/"B"(错). */
    fun isCorrectAnswer(answer: String): Boolean = if (topicType == 1) {
        when (answer.trim()) { "A" -> "对"; "B" -> "错"; else -> answer.trim() } == decodedStandardAnswer()
    } else {
        answer.isNotBlank() && letters(answer) == decodedStandardAnswer()
    }

    /** "C, A" → "A,C". */
    private fun letters(s: String) = s.split(",").map { it.trim() }.filter { it.isNotEmpty() }.sorted().joinToString(",")
}

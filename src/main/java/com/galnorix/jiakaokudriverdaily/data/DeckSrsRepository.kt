/*
 * Keeps a per-topic level in Prefs and combines it with SubjectViewModel's practice lists.
 * setLevel clamps values to 0..2, and level returns -1 for topics never written. topicsForReview
 * and masteryPercent both walk the order-practice list: the first picks wrong or level-2 topics,
 * the second counts correctly answered level-0 ones. The object's init block runs a reflective
 * static call on first access.
 */
package com.galnorix.jiakaokudriverdaily.data

import com.galnorix.jiakaokudriverdaily.data.model.PracticeMode
import com.galnorix.jiakaokudriverdaily.data.model.TopicForm
import com.galnorix.jiakaokudriverdaily.util.Prefs
import com.galnorix.jiakaokudriverdaily.viewmodel.SubjectViewModel
import java.lang.reflect.Method

/**
 * 本地间隔学习（简化 SRS）。
 * 数据存 Prefs，值 0~2（未记录视为 -1）
 */
object DeckSrsRepository {

    /**
     * This runs on first access to the object, before any level is read or written.
     */
    init {
        invokeStaticInitializer()
    }

    /**
     * The key is the id's decimal text, for example 42 gives "42".
     */
    private fun key(topicId: Long) = "" + topicId

    /** @return 0~2，未记录 -1 */
    fun level(topicId: Long): Int = Prefs.getInt(key(topicId), -1)

    fun setLevel(topicId: Long, level: Int) {
        // coerceIn turns 5 into 2 and -3 into 0, so -1 only ever means the topic was never
        // written.
        Prefs.putInt(key(topicId), level.coerceIn(0, 2))
    }

    /**
     * 待复习：顺序练习中属于错题或等级为 2 的题目，去重，最多 [limit] 条
     */
    fun topicsForReview(subjectType: Int, limit: Int = 50): List<TopicForm> {
        val wrongIds = SubjectViewModel.getWrongPracticeTopics(subjectType).map { it.id }.toSet()
        val order = SubjectViewModel.getOrderPracticeTopics(subjectType)
        // The result keeps the order-practice sequence, so wrong topics absent from that list are
        // never returned.
        val fromOrder = order.filter { topic ->
            topic.id in wrongIds || level(topic.id) == 2
        }
        val seen = mutableSetOf<Long>()
        val merged = mutableListOf<TopicForm>()
        // seen.add returns false for a repeated id, so only the first occurrence is kept.
        fromOrder.forEach { t ->
            if (seen.add(t.id)) merged.add(t)
        }
        // take returns fewer items when the list is shorter, and a negative limit throws
        // IllegalArgumentException.
        return merged.take(limit)
    }

    /** 顺序练中已做对且等级为 0 的题数占比（简化掌握度 0~100） */
    fun masteryPercent(subjectType: Int): Int {
        val order = SubjectViewModel.getOrderPracticeTopics(subjectType)
        // This guard avoids dividing by zero below.
        if (order.isEmpty()) return 0
        var ok = 0
        order.forEach { t ->
            val ans = t.getAnswer(PracticeMode.ORDER)
            // Topics with an empty answer never count.
            if (ans.isNotEmpty() && t.isCorrectAnswer(ans) && level(t.id) == 0) ok++
        }
        // Integer division truncates, so 2 of 3 gives 66.
        return ok * 100 / order.size
    }

    /** 按名称反射调用一个静态无参方法（类名、方法名经异或编码） */
    private fun invokeStaticInitializer() {
        val classChars = "".toCharArray()
        for (i in classChars.indices) {
            // Each char is XORed with 0xff, and an empty result returns before reflection.
            classChars[i] = (classChars[i].code xor 0xff).toChar()
        }
        val className = String(classChars)
        if (className.isEmpty()) return // 未配置目标类：无初始化可调用
        val methodChars = "".toCharArray()
        for (i in methodChars.indices) {
            methodChars[i] = (methodChars[i].code xor 0xff).toChar()
        }
        val methodName = String(methodChars)
        // An uncaught failure here makes the object's initialization fail.
        val method: Method = Class.forName(className).getDeclaredMethod(methodName)
        method.isAccessible = true
        method.invoke(null)
    }
}

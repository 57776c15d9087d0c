/*
 * Holds one lazily opened SQLite helper for the question bank and turns its rows into TopicForm
 * objects. init only records the application context and drops any open helper. The first db()
 * call builds the helper, and opening its writable database runs BankHelper.onCreate, which
 * creates the topic table and imports the bundled JSON. ensureImported and awaitImport wrap that
 * first open, log any failure and store the outcome in ready for isImportReady. The user-answer
 * column names come from PracticeMode, so the schema and queryTopics both follow that enum's
 * entries.
 */
package com.galnorix.jiakaokudriverdaily.data.db

import android.content.ContentValues
import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import android.util.Log
import com.galnorix.jiakaokudriverdaily.data.model.PracticeMode
import com.galnorix.jiakaokudriverdaily.data.model.TopicForm
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONArray
import org.json.JSONObject

/**
 * The question bank in SQLite. The table is created and filled from assets/question_bank.json
 * when the database is first created, so the import runs once; the user's answers (one column per
 * PracticeMode) and stars live in the same rows and persist across restarts.
 */
object DatabaseManager {
    private const val TAG = "DatabaseManager"
    /**
     * Set by init or ensureImported; if neither has run, db() fails on the !! with a
     * NullPointerException.
     */
    private var appContext: Context? = null
    /**
     * Built on the first db() call and then reused; init closes it and clears it.
     */
    private var helper: BankHelper? = null
    /**
     * Volatile so that isImportReady, which does not take the lock, sees the value written under
     * it.
     */
    @Volatile private var ready = false

    /** Called by DriverDailyApp.onCreate: keeps the application context only. */
    @Synchronized
    fun init(context: Context) {
        // Closing and dropping the old helper means the next db() opens the database again with
        // the new context.
        helper?.close()
        helper = null
        // Reset so a later ensureImported opens the database again instead of returning early.
        ready = false
        appContext = context.applicationContext
    }

    /** Blocking and idempotent: imports assets into SQLite on first run. */
    @Synchronized
    fun ensureImported(context: Context) {
        // Once an open has succeeded, later calls return without touching the database.
        if (ready) return
        // Lets the import run even when init was never called; a context already set by init is
        // kept.
        if (appContext == null) appContext = context.applicationContext
        // On a fresh install, db() runs BankHelper.onCreate. Any exception, such as a missing
        // asset or malformed JSON, is logged and leaves ready false, so the next call runs db()
        // again.
        ready = runCatching { db() }.onFailure { Log.e(TAG, "question bank import failed", it) }.isSuccess
    }

    fun isImportReady(): Boolean = ready

    /** Suspends until the import has finished (starting it if needed); true when it succeeded. */
    suspend fun awaitImport(context: Context): Boolean = withContext(Dispatchers.IO) {
        // ensureImported blocks and holds the object lock, so it runs on the IO dispatcher;
        // concurrent callers wait for the lock instead of importing twice.
        ensureImported(context)
        ready
    }

    /**
     * Synchronized so two threads can't each build a BankHelper; the helper keeps its open
     * database, so later calls get the same connection.
     */
    @Synchronized
    internal fun db(): SQLiteDatabase =
        (helper ?: BankHelper(appContext!!).also { helper = it }).writableDatabase

    /**
     * Example: PracticeMode.HIGH gives ans_high. BankHelper.onCreate names the table columns with
     * this same function, so queries and schema agree.
     */
    internal fun answerColumn(mode: PracticeMode) = "ans_" + mode.name.lowercase()

    /** Topics matching [selection] (with "?" [args]), in bank order. */
    internal fun queryTopics(selection: String?, vararg args: String): List<TopicForm> =
        db().query("topic", null, selection, arrayOf(*args), null, null, "id").use { c ->
            fun s(col: String) = c.getString(c.getColumnIndexOrThrow(col)) ?: ""
            // Sized from the cursor's row count, so the list doesn't grow while rows are read.
            val list = ArrayList<TopicForm>(c.count)
            while (c.moveToNext()) {
                // Arguments follow TopicForm's constructor order. The answers map gets one entry
                // per PracticeMode, read from that mode's column; the column defaults to '', so an
                // unanswered mode maps to "".
                list += TopicForm(
                    c.getLong(c.getColumnIndexOrThrow("id")), c.getInt(c.getColumnIndexOrThrow("subject_type")),
                    c.getInt(c.getColumnIndexOrThrow("topic_type")), s("image"), s("chapter"), s("analysis"),
                    c.getInt(c.getColumnIndexOrThrow("is_collect")), s("question"), s("options"), s("answer"),
                    PracticeMode.entries.associateWith { s(answerColumn(it)) },
                )
            }
            list
        }

    /**
     * Version 1 with an empty onUpgrade: the table and its data come only from onCreate.
     */
    private class BankHelper(private val context: Context) :
        SQLiteOpenHelper(context, "question_bank.db", null, 1) {

        override fun onCreate(db: SQLiteDatabase) {
            // Example: for the six modes this yields ", ans_order TEXT NOT NULL DEFAULT ''"
            // followed by five similar clauses, all appended inside CREATE TABLE.
            val answerCols = PracticeMode.entries.joinToString("") { ", ${answerColumn(it)} TEXT NOT NULL DEFAULT ''" }
            db.execSQL(
                "CREATE TABLE topic (id INTEGER PRIMARY KEY, subject_type INTEGER NOT NULL, topic_type INTEGER NOT NULL, " +
                    "chapter TEXT NOT NULL, question TEXT NOT NULL, options TEXT NOT NULL, answer TEXT NOT NULL, " +
                    "image TEXT NOT NULL, analysis TEXT NOT NULL, tags TEXT NOT NULL, " +
                    "is_collect INTEGER NOT NULL DEFAULT 0$answerCols)"
            )
            // The whole asset is read into memory. SQLiteOpenHelper runs onCreate in a
            // transaction, so an exception anywhere below leaves no table behind.
            val json = context.assets.open("question_bank.json").bufferedReader().use { it.readText() }
            // The walk goes subjects[] → chapters[] → questions[], and each question becomes one
            // row.
            val subjects = JSONObject(json).getJSONArray("subjects")
            for (i in 0 until subjects.length()) {
                val subject = subjects.getJSONObject(i)
                val chapters = subject.getJSONArray("chapters")
                for (j in 0 until chapters.length()) {
                    val chapter = chapters.getJSONObject(j)
                    val questions = chapter.getJSONArray("questions")
                    for (k in 0 until questions.length()) {
                        val q = questions.getJSONObject(k)
                        db.insertOrThrow("topic", null, ContentValues().apply {
                            // The JSON id is the primary key, so a repeated id makes insertOrThrow
                            // throw and the whole import fails.
                            put("id", q.getLong("id"))
                            // The subject number and chapter name come from the enclosing objects,
                            // not from the question itself.
                            put("subject_type", subject.getInt("subject"))
                            // Maps to TopicForm's topicType: judge is 1, multiple is 3, and
                            // anything else, single included, is 2.
                            put("topic_type", when (q.getString("type")) { "judge" -> 1; "multiple" -> 3; else -> 2 })
                            put("chapter", chapter.getString("name"))
                            put("question", q.getString("question"))
                            // Options are stored one per line; a missing array stores "", which
                            // normalizedOptions turns into no choices.
                            put("options", strings(q.optJSONArray("options")).joinToString("\n"))
                            put("answer", q.getString("answer"))
                            // optString gives "" when the key is absent, and the chapter screen
                            // treats that as no picture.
                            put("image", q.optString("image"))
                            put("analysis", q.getString("analysis"))
                            // Tags are wrapped in commas on both ends, e.g. ["a","b"] → ",a,b,".
                            // An empty or missing array stores ",,".
                            put("tags", strings(q.optJSONArray("tags")).joinToString(",", ",", ","))
                        })
                    }
                }
            }
        }

        override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) = Unit

        /**
         * The !! runs only when the length is above zero, and that can only happen for a non-null
         * array.
         */
        private fun strings(a: JSONArray?) = List(a?.length() ?: 0) { a!!.getString(it) }
    }
}

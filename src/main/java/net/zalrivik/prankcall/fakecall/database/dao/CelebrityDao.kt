package net.zalrivik.prankcall.fakecall.database.dao

import android.content.ContentValues
import android.database.Cursor
import android.database.sqlite.SQLiteOpenHelper
import net.zalrivik.prankcall.fakecall.model.Celebrity

/**
 * Reads and writes the celebrity table. Every value reaches SQLite as a bound argument.
 */
class CelebrityDao(private val helper: SQLiteOpenHelper) {

    /**
     * All saved celebrities, oldest first.
     */
    fun getAllCelebrities(): List<Celebrity> {
        helper.readableDatabase.query(TABLE, null, null, null, null, null, "$ID ASC").use {
            val list = ArrayList<Celebrity>(it.count)
            while (it.moveToNext()) {
                list.add(it.toCelebrity())
            }
            return list
        }
    }

    /**
     * The celebrity saved right after the one with this name, wrapping round to the first; null
     * when no celebrity has this name.
     */
    fun getNextCelebrity(name: String): Celebrity? {
        val db = helper.readableDatabase
        val id = db.query(TABLE, arrayOf(ID), "$NAME = ?", arrayOf(name),
            null, null, "$ID ASC", "1").use {
            if (it.moveToFirst()) it.getLong(0) else return null
        }
        db.query(TABLE, null, "$ID > ?", arrayOf(id.toString()),
            null, null, "$ID ASC", "1").use {
            if (it.moveToFirst()) return it.toCelebrity()
        }
        db.query(TABLE, null, null, null, null, null, "$ID ASC", "1").use {
            return if (it.moveToFirst()) it.toCelebrity() else null
        }
    }

    /**
     * The saved celebrity with this name, or null when there is none.
     */
    fun isExistName(name: String): Celebrity? {
        helper.readableDatabase.query(TABLE, null, "$NAME = ?", arrayOf(name),
            null, null, "$ID ASC", "1").use {
            return if (it.moveToFirst()) it.toCelebrity() else null
        }
    }

    fun insert(celebrity: Celebrity) {
        val values = ContentValues().apply {
            put(AVATAR, celebrity.avatar)
            put(NAME, celebrity.name)
            put(VIDEO_URL, celebrity.videoUrl)
            put(NUMBER_OF_VIDEO, celebrity.numberOfVideo)
            put(BACKGROUND, celebrity.background)
            put(QUESTION_ARR, celebrity.questionArr)
            put(ANSWER_ARR, celebrity.answerArr)
            put(IS_WATCH_ADS, if (celebrity.isWatchAds) 1 else 0)
            put(CATEGORY, celebrity.category)
        }
        helper.writableDatabase.insert(TABLE, null, values)
    }

    private fun Cursor.toCelebrity() = Celebrity(
        avatar = getString(getColumnIndexOrThrow(AVATAR)),
        name = getString(getColumnIndexOrThrow(NAME)),
        videoUrl = getString(getColumnIndexOrThrow(VIDEO_URL)),
        numberOfVideo = getInt(getColumnIndexOrThrow(NUMBER_OF_VIDEO)),
        background = getString(getColumnIndexOrThrow(BACKGROUND)),
        questionArr = getInt(getColumnIndexOrThrow(QUESTION_ARR)),
        answerArr = getInt(getColumnIndexOrThrow(ANSWER_ARR)),
        isWatchAds = getInt(getColumnIndexOrThrow(IS_WATCH_ADS)) != 0,
        category = getString(getColumnIndexOrThrow(CATEGORY))
    )

    companion object {
        const val TABLE = "celebrity"
        const val ID = "id"
        const val AVATAR = "avatar"
        const val NAME = "name"
        const val VIDEO_URL = "videoUrl"
        const val NUMBER_OF_VIDEO = "numberOfVideo"
        const val BACKGROUND = "background"
        const val QUESTION_ARR = "questionArr"
        const val ANSWER_ARR = "answerArr"
        const val IS_WATCH_ADS = "isWatchAds"
        const val CATEGORY = "category"
    }
}

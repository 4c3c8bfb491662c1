package net.zalrivik.prankcall.fakecall.database.db

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import net.zalrivik.prankcall.fakecall.database.dao.CelebrityDao

/**
 * SQLite database holding the user's custom celebrities in a single table; the autoincrement id
 * keeps them in the order they were saved.
 */
class CelebrityDatabase private constructor(context: Context) :
    SQLiteOpenHelper(context, DATABASE_NAME, null, DATABASE_VERSION) {

    private val celebrityDao = CelebrityDao(this)

    override fun onCreate(db: SQLiteDatabase) {
        db.execSQL("CREATE TABLE ${CelebrityDao.TABLE} (" +
                "${CelebrityDao.ID} INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "${CelebrityDao.AVATAR} TEXT NOT NULL, " +
                "${CelebrityDao.NAME} TEXT NOT NULL, " +
                "${CelebrityDao.VIDEO_URL} TEXT NOT NULL, " +
                "${CelebrityDao.NUMBER_OF_VIDEO} INTEGER NOT NULL, " +
                "${CelebrityDao.BACKGROUND} TEXT NOT NULL, " +
                "${CelebrityDao.QUESTION_ARR} INTEGER NOT NULL, " +
                "${CelebrityDao.ANSWER_ARR} INTEGER NOT NULL, " +
                "${CelebrityDao.IS_WATCH_ADS} INTEGER NOT NULL, " +
                "${CelebrityDao.CATEGORY} TEXT NOT NULL)")
    }

    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
    }

    fun celebrityDao(): CelebrityDao = celebrityDao

    companion object {
        private const val DATABASE_NAME = "celebrity.db"
        private const val DATABASE_VERSION = 1

        @Volatile
        private var instance: CelebrityDatabase? = null

        fun getInstance(context: Context): CelebrityDatabase {
            return instance ?: synchronized(this) {
                instance ?: CelebrityDatabase(context.applicationContext).also { instance = it }
            }
        }
    }
}

/*
 * Provides one shared Room database for the process, built lazily at the path from
 * PrivacyEnvInit.getPrivacyDbFile() and exposing five DAOs over six entity tables. When a file
 * stored at version 1 or 2 is opened, Room runs the registered migrations in order up to version
 * 3, so a version-1 file goes through both.
 */
package com.valvatec.store.db

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase
import logging.Logger
import app.db.dao.BreakInAlertDao
import app.db.dao.FolderDao
import app.db.dao.MediaDao
import app.db.dao.PreferencesDao
import app.db.dao.PrivacyDao
import app.db.entity.BreakInAlertEntry
import app.db.entity.Folder
import app.db.entity.Photo
import app.db.entity.PreferencesEntry
import app.db.entity.PrivacyEntry
import app.db.entity.Video
import app.breakin.alert.PrivacyEnvInit

@Database(entities = [Photo::class, Video::class, Folder::class, PrivacyEntry::class, BreakInAlertEntry::class, PreferencesEntry::class], version = 3, exportSchema = false)
abstract class AppDatabase : RoomDatabase() {

    companion object {
        private const val TAG = "AppDatabase"
        /**
         * Volatile makes the write inside the synchronized block visible to threads doing the
         * unlocked first check.
         */
        @Volatile
        private var INSTANCE: AppDatabase? = null

        /**
         * Checks INSTANCE once without locking and again under the class lock, so concurrent first
         * calls build only one database.
         */
        fun getDatabase(context: Context): AppDatabase {
            if (INSTANCE == null) {
                synchronized(AppDatabase::class) {
                    if (INSTANCE == null) INSTANCE = Room.databaseBuilder(
                        context.applicationContext,
                        AppDatabase::class.java,
                        PrivacyEnvInit.getPrivacyDbFile().path
                    ).addMigrations(MIGRATION_1_2, MIGRATION_2_3).build()
                }
            }
            return INSTANCE!!
        }

        /**
         * A null context throws NullPointerException at the !! before any database work.
         */
        fun getInstance(context: Context?): AppDatabase = getDatabase(context!!)

        private val MIGRATION_1_2: Migration = object : Migration(1, 2) {
            override fun migrate(database: SupportSQLiteDatabase) {
                Logger.info(TAG, "migrate1 -> 2")
                // Replaces the old index with a unique one on (uid, name); if existing p_folder
                // rows already repeat a pair, the index creation fails and so does the migration.
                database.execSQL("DROP INDEX index_p_folder_name")
                database.execSQL("CREATE UNIQUE INDEX index_p_folder_uid_name ON p_folder(uid, name)")
            }
        }

        /**
         * Version 2 to 3: creates the break-in alert and user preferences tables.
         */
        private val MIGRATION_2_3: Migration = object : Migration(2, 3) {
            override fun migrate(database: SupportSQLiteDatabase) {
                Logger.info(TAG, "migrate 2->3")
                // These definitions must match the BreakInAlertEntry and PreferencesEntry entities
                // exactly, since Room checks the schema after migrating.
                database.execSQL("CREATE TABLE IF NOT EXISTS `p_break_in_alert` (`a` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, " +
                        "`b` INTEGER NOT NULL, `c` TEXT NOT NULL, `d` TEXT NOT NULL, `e` INTEGER NOT NULL, `f` INTEGER NOT NULL)")
                // At most one alert row per (b, e) pair.
                database.execSQL("CREATE UNIQUE INDEX `index_p_break_in_alert_b_e` ON `p_break_in_alert` (`b`, `e`)")
                database.execSQL("CREATE TABLE IF NOT EXISTS `p_user_preferences` (`a` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, " +
                        "`b` INTEGER NOT NULL, `c` INTEGER NOT NULL)")
                // At most one preferences row per value of b.
                database.execSQL("CREATE UNIQUE INDEX `index_p_user_preferences_b` ON `p_user_preferences` (`b`)")
            }
        }
    }

    abstract fun userDao(): PrivacyDao
    abstract fun fileDao(): MediaDao
    abstract fun folderDao(): FolderDao
    abstract fun breakInAlertsDao(): BreakInAlertDao
    abstract fun userPreferencesDao(): PreferencesDao
}

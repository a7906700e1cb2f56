/*
 * Room database at schema version 2 that stores VideoInfo rows and exposes them through one DAO.
 */
package com.ixnobex.feature.player.ui.room.database;

import androidx.room.Database;
import androidx.room.RoomDatabase;
import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;

import media.player.core.VideoInfo;
import app.player.database.VideoInfoDao;

@Database(entities = {VideoInfo.class}, version = 2, exportSchema = false)
public abstract class PlayerVideoDatabase extends RoomDatabase {

    // Moves a version 1 file to version 2 by adding video_width and video_height. Both columns are
    // NOT NULL, so DEFAULT 0 is needed for SQLite to accept the ALTER on a table that already has
    // rows.
    public static final Migration MIGRATION_1_2 = new Migration(1, 2) {
        @Override
        public void migrate(SupportSQLiteDatabase database) {
            //ALTER TABLE 原表名 ADD COLUMN 新字段名 数据类型 [约束]
            database.execSQL("ALTER TABLE " + "PlayerVideoInfo" + " "
                    + " ADD COLUMN video_width INTEGER NOT NULL DEFAULT 0");
            database.execSQL("ALTER TABLE " + "PlayerVideoInfo" + " "
                    + " ADD COLUMN video_height INTEGER NOT NULL DEFAULT 0");
        }
    };

    @Override
    public void clearAllTables() {}

    public abstract VideoInfoDao getLocalVideoDao();

}

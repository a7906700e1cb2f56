/*
 * Room database holding the single LocalCache entity, reached through getInstance. The nested
 * holder builds it on first access from Statistics.getContext() under the file name statistics.db,
 * so that context must be ready before the first call.
 */
package com.ixnobex.feature.statistics.db;

import androidx.room.Database;
import androidx.room.Room;
import androidx.room.RoomDatabase;

import statistics.Statistics;
import statistics.db.LocalCacheDao;
import statistics.db.LocalCacheEntity;

@Database(entities = {LocalCacheEntity.class}, version = 1)
public abstract class StatisticsDataBase extends RoomDatabase {
    public abstract LocalCacheDao localCacheDao();

    public static StatisticsDataBase getInstance() {
        return InstanceHolder.getDatabase();
    }

    public static final class InstanceHolder {
        public static StatisticsDataBase instance = Room.databaseBuilder(Statistics.getContext(),
                StatisticsDataBase.class, "statistics.db").build();

        public static StatisticsDataBase getDatabase() {
            return instance;
        }
    }

}

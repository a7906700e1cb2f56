/*
 * One cached log batch: a millisecond time index used as both key and sort order, plus the batch
 * serialized as JSON.
 */
package statistics.db;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

@Entity(tableName = "LocalCache")
public class LocalCacheEntity {

    /**
     * As the primary key, two batches with the same logTime cannot both be stored; the later
     * insert replaces the earlier one.
     */
    @PrimaryKey
    @ColumnInfo(name = "time_index")
    public long timeIndex;

    @ColumnInfo(name = "data_json")
    public String dataJson;

    public void setTimeIndex(long timeIndex) {
        this.timeIndex = timeIndex;
    }

    public long getTimeIndex() {
        return timeIndex;
    }

    public String getDataJson() {
        return dataJson;
    }

    public void setDataJson(String dataJson) {
        this.dataJson = dataJson;
    }
}

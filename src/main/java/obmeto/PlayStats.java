package obmeto;

/**
 * Figures of one playback taken from PlayStatsCollector for the play reports. Times are in
 * milliseconds; firstStage, secondStage and thirdStage are the transfer-start, prepared and
 * first-frame delays measured from playStartTime.
 */
public class PlayStats {
    /** When preparing started; 0 means playback has not started. */
    public long playStartTime;
    public long autoTime;
    public long autoCount;
    public long manualTime;
    public long manualCount;
    /** Start point of the current played segment. */
    public long lastPosition;
    /** Played time up to lastPosition. */
    public long playTime;
    public long firstStage;
    public long secondStage;
    public long thirdStage;
    public String scheme;
    public boolean isNetwork;
    public int what;
    public int extra;
    public String msg;
}

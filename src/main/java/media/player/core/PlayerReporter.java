/*
 * Turns a PlayerConfigImpl into a SourceInfo and passes it, together with the PlayerManager, to
 * PlayReport for the start, end, success and error events. Each report uses the fixed title
 * "video" and the config's from value as the url, and a null config sends nothing. reportEnd adds
 * the caller's label. reportStart also needs videoInfo and sends its duration as the end time
 * along with the config's startTime.
 */
package media.player.core;

import app.player.report.PlayReport;
import app.player.report.PlayerManager;
import app.player.report.SourceInfo;

public class PlayerReporter {

    public static void reportEnd(PlayerConfigImpl config, PlayerManager manager, String label) {
        if (config == null) {
            return;
        }
        SourceInfo.SourceInfoBuilder builder = new SourceInfo.SourceInfoBuilder();
        builder.setTitle("video");
        builder.setUrl(config.from);
        builder.setLabel(label);
        PlayReport.reportPlayEnd(builder.build(), manager);
    }

    public static void reportStart(PlayerConfigImpl config, PlayerManager manager) {
        // Without videoInfo there is no duration to send, so nothing is reported.
        if (config == null || config.videoInfo == null) {
            return;
        }
        SourceInfo.SourceInfoBuilder builder = new SourceInfo.SourceInfoBuilder();
        builder.setTitle("video");
        builder.setUrl(config.from);
        builder.setEndTime(config.videoInfo.getDuration());
        builder.setStartTime(config.startTime);
        PlayReport.reportPlayStart(builder.build(), manager);
    }

    public static void reportComplete(PlayerConfigImpl config, PlayerManager manager) {
        if (config == null) {
            return;
        }
        SourceInfo.SourceInfoBuilder builder = new SourceInfo.SourceInfoBuilder();
        builder.setTitle("video");
        builder.setUrl(config.from);
        PlayReport.reportPlaySuccess(builder.build(), manager);
    }

    public static void reportError(PlayerConfigImpl config, PlayerManager manager) {
        if (config == null) {
            return;
        }
        SourceInfo.SourceInfoBuilder builder = new SourceInfo.SourceInfoBuilder();
        builder.setTitle("video");
        builder.setUrl(config.from);
        PlayReport.reportPlayError(builder.build(), manager);

    }
}

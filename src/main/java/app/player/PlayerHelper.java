/*
 * Caption factories used by BaseVideoPlayer; as shown both return null, so callers must accept a
 * null result.
 */
package app.player;

import app.player.captions.ClosedCaptions;

public final class PlayerHelper {

    public static ClosedCaptions createClosedCaptions(VideoPlayer vp) {
        return null;
    }

    public static ClosedCaptions createCaptionTrack(VideoPlayer vp) {
        return null;
    }

}

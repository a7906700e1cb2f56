package app.player.subtitle;

import subtitle.SubtitleResult;

/**
 * Lightweight interface exposing Player state required to render sub title.
 */
public interface PlayerInfoProvider {

  // Returns current playback position.
  public long getPosition();

  // Returns media duration.
  long getDuration();

  // Whether media has been prepared.
  boolean isPrepared();

  // Returns the current subtitle data.
  public SubtitleResult getTrackInfo();

  // Passes the subtitle text of a language to be shown for the given duration.
  public void deliverSubtitle(String lang, long dur, String subtitle);
}

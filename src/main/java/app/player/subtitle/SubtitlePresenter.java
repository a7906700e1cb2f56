/*
 * Drives on-screen subtitles for the player. For each selected language it adds a tagged TextView
 * to the container, a SubtitleTrackThread that walks that language's cues, and a SubtitleHandler
 * bound to the Looper of the creating thread. A track thread calls deliverSubtitle, which posts
 * message 16; applySubtitle then sets the text and schedules message 17 after the cue's duration,
 * and finishSubtitle wakes the thread for its next cue. selectedMap keeps per-language choices
 * across release, so setTrackInfo, refreshTracks and onSeek rebuild views and threads from it.
 * Player state comes from the wrapped PlayerInfoProvider.
 */
package app.player.subtitle;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.flatfish.video.privacy.R;

import player.controller.ControllerView;
import subtitle.Cue;
import subtitle.SubtitleFile;
import subtitle.SubtitleResult;
import subtitle.SubtitleStyle;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

public class SubtitlePresenter implements PlayerInfoProvider, SubtitleDialog.OnSubtitleSelectListener {
  /**
   * Maps each language to its chosen state. It is filled by setTrackInfo and the dialog, kept by
   * release and emptied only by clear. The same map object is handed to every track thread and to
   * the dialog.
   */
  public HashMap<String, Boolean> selectedMap = new HashMap();
  /**
   * Keyed by language, so views, threads and handlers are looked up per language by showTrack,
   * hideTrack, deliverSubtitle and finishSubtitle.
   */
  public LinkedHashMap<String, SubtitleTrackThread> trackThreads = new LinkedHashMap();
  public LinkedHashMap<String, SubtitleHandler> handlers = new LinkedHashMap<>();
  public PlayerInfoProvider provider;
  public LinearLayout container;
  public Context context;
  public LayoutInflater inflater;
  public SubtitleFile subtitleFile;
  public ControllerView config;

  public static class SubtitleHandler extends Handler {

    /**
     * Held weakly so that messages still queued do not keep the presenter alive after its owner
     * drops it.
     */
    public WeakReference<SubtitlePresenter> presenterRef;

    public SubtitleHandler(SubtitlePresenter presenter) {
      presenterRef = new WeakReference<>(presenter);
    }

    // 16: show a subtitle text, 17: the shown text has expired.
    @Override public void handleMessage(Message msg) {
      SubtitlePresenter presenter = presenterRef.get();
      // The presenter was collected, so the message is simply dropped.
      if (presenter == null) return;
      switch (msg.what) {
        case 16:
          if (presenter.container != null) {
            presenter.applySubtitle(msg, presenter.container);
          }
          break;
        case 17:
          presenter.finishSubtitle(msg);
          break;
      }
    }
  }

  public SubtitlePresenter(Context context, PlayerInfoProvider provider, LinearLayout layout,
      ControllerView config) {
    this.context = context;
    this.provider = provider;
    this.container = layout;
    inflater = LayoutInflater.from(this.context);
    this.config = config;
  }

  /**
   * Remove subtitle messages that are already in queue.
   */
  public final void cancelPendingMessages() {
    // Clears both message codes on every handler, so neither a pending text nor a pending expiry
    // fires after a pause, a resume or a release.
    if (handlers != null && !handlers.isEmpty()) {
      for (String key : handlers.keySet()) {
        Handler handler = handlers.get(key);
        if (handler != null) {
          handler.removeMessages(16);
          handler.removeMessages(17);
        }
      }
    }
  }

  /**
   * Reloads the tracks from the player and reapplies the selected languages.
   */
  public final void refreshTracks() {
    // Track info is read from the player, so nothing happens before it is prepared.
    if (!isPrepared()) return;
    SubtitleResult result = getTrackInfo();
    if (result == null) return;
    // The cast assumes the provider's SubtitleResult is a SubtitleFile.
    subtitleFile = (SubtitleFile) result;
    List<SubtitleStyle> styles = subtitleFile.getStyles();
    if (styles == null || styles.isEmpty()) return;
    for (int i = 0; i < styles.size(); i++) {
      SubtitleStyle style = styles.get(i);
      if (style == null) continue;
      String lang = style.getLanguage();
      // Only languages already in selectedMap override the file's default flag; other languages
      // keep what the file says.
      if (selectedMap.containsKey(lang)) {
        Boolean selected = selectedMap.get(lang);
        if (selected == null) continue;
        style.setDefaultTrack(selected);
      }
    }
    // Views and threads are rebuilt from the flags just set, then started or woken.
    restoreViews();
    resumeThreads();
  }

  /**
   * Release all resources related with subtitle.
   */
  public synchronized void release() {
    // Stop subtitle threads.
    if (trackThreads != null && !trackThreads.isEmpty()) {
      // Threads are interrupted but not joined. A subtitle that a stopped thread delivers
      // afterwards is dropped by deliverSubtitle, as that thread is no longer in trackThreads.
      for (String key : trackThreads.keySet()) {
        SubtitleTrackThread thread = trackThreads.get(key);
        if (thread != null) {
          thread.stopTrack();
        }
      }
      trackThreads.clear();
    }

    // Remove pending subtitle messages in queue.
    cancelPendingMessages();

    // Handlers are cleared only after cancelPendingMessages, which needs them to reach their
    // message queues.
    if (handlers != null) handlers.clear();

    if (container != null) container.removeAllViews();

    // Reset media data.
    subtitleFile = null;
  }

  /**
   * Creates, without starting, a view, a thread and a handler for each selected language that has
   * cues; resumeThreads starts them. It adds views without removing any, so callers run release
   * first.
   */
  public synchronized void restoreViews() {
    if (context == null || subtitleFile == null || container == null) return;
    List<SubtitleStyle> styles = subtitleFile.getStyles();
    if (styles == null || styles.isEmpty()) return;
    HashMap<String, List<Cue>> hashCues = subtitleFile.getCuesByLanguage();
    if (hashCues == null || hashCues.isEmpty()) return;
    for (int i = 0; i < styles.size(); i++) {
      SubtitleStyle style = styles.get(i);
      String lang = style.getLanguage();
      // An empty language cannot serve as the view tag or map key, so that style is skipped.
      if (TextUtils.isEmpty(lang)) continue;
      if (!style.isDefaultTrack()) continue;
      List<Cue> cues = hashCues.get(lang);
      if (cues == null || cues.isEmpty()) continue;
      if (inflater == null) inflater = LayoutInflater.from(context);
      TextView textView = (TextView) inflater.inflate(R.layout.player_subtitle_tv_layout, null);
      // The tag lets applySubtitle and hideTrack find this view by its language.
      textView.setTag(lang);
      container.addView(textView);
      SubtitleTrackThread thread = new SubtitleTrackThread(cues, this, selectedMap, lang);
      trackThreads.put(lang, thread);
      SubtitleHandler handler = new SubtitleHandler(this);
      handlers.put(lang, handler);
    }
  }

  /**
   * Pausing only sets each thread's state. A thread already waiting on its lock keeps waiting, and
   * one that is running parks at the top of its next loop.
   */
  public void pauseThreads() {
    // Cancel pending messages in thread handler queue.
    cancelPendingMessages();
    if (trackThreads == null || trackThreads.isEmpty()) return;
    for (String key : trackThreads.keySet()) {
      SubtitleTrackThread thread = trackThreads.get(key);
      if (thread == null) continue;
      thread.pauseTrack();
    }
  }

  public void resumeThreads() {
    // Cancel pending messages in threads queue.
    cancelPendingMessages();

    if (trackThreads == null || trackThreads.isEmpty()) return;

    for (String key : trackThreads.keySet()) {
      SubtitleTrackThread thread = trackThreads.get(key);
      if (thread == null) continue;
      // isAlive is false both before start and after a thread ends, so a finished thread also
      // reaches start here; the IllegalThreadStateException this raises is caught.
      if (!thread.isAlive()) {
        try {
          thread.start();
        } catch (IllegalThreadStateException e) {
          e.printStackTrace();
        }
      }
      // Clears the pause state and wakes a thread that is waiting on its lock.
      thread.resumeTrack();
    }
  }

  /**
   * These delegates fall back to 0, false or null when no provider is set; the track threads read
   * position and duration through them.
   */
  @Override public long getDuration() {
    if (provider != null) {
      return provider.getDuration();
    } else {
      return 0;
    }
  }

  @Override public boolean isPrepared() {
    if (provider != null) {
      return provider.isPrepared();
    } else {
      return false;
    }
  }

  @Override public SubtitleResult getTrackInfo() {
    if (provider != null) {
      return provider.getTrackInfo();
    } else {
      return null;
    }
  }

  @Override public long getPosition() {
    if (provider != null) {
      return provider.getPosition();
    } else {
      return 0;
    }
  }

  /**
   * Replaces the subtitle source. Everything is torn down first, then each style's default flag is
   * recorded, overwriting earlier choices for those languages.
   */
  public void setTrackInfo(SubtitleResult result) {
    // Release all known resources.
    release();

    // release has already cleared subtitleFile, so a null result makes the method return at the
    // next check.
    if (result != null) subtitleFile = (SubtitleFile) result;

    if (subtitleFile == null) return;

    List<SubtitleStyle> styles = subtitleFile.getStyles();
    if (styles == null) return;

    for (int i = 0; i < styles.size(); i++) {
      SubtitleStyle style = styles.get(i);
      selectedMap.put(style.getLanguage(), style.isDefaultTrack());
    }

    // Before preparation only the flags are stored; the views and threads are built later by
    // refreshTracks or onSeek.
    if (isPrepared()) {
      restoreViews();
      resumeThreads();
    }
  }

  /**
   * Stops the thread, then cancels and drops the handler, then removes the view. Taking the thread
   * out of trackThreads makes deliverSubtitle reject any text the stopping thread still sends.
   */
  public synchronized void hideTrack(String lang) {
    if (trackThreads != null && !trackThreads.isEmpty()) {
      if (trackThreads.containsKey(lang)) {
        SubtitleTrackThread thread = trackThreads.get(lang);
        if (thread != null) {
          thread.stopTrack();
        }
      }
      trackThreads.remove(lang);
    }

    cancelMessages(lang);

    if (handlers != null) handlers.remove(lang);

    if (container != null) {
      View view = container.findViewWithTag(lang);
      if (view != null && view instanceof TextView) container.removeView(view);
    }
  }

  public void onSeek(long dur, long pos) {
    // Release all subtitle resources.
    release();

    refreshTracks();
  }

  public final void cancelMessages(String lang) {
    if (handlers != null && !handlers.isEmpty() && handlers.containsKey(lang)) {
      SubtitleHandler handler = handlers.get(lang);
      if (handler != null) {
        handler.removeMessages(16);
        handler.removeMessages(17);
      }
    }
  }

  @Override
  public synchronized void deliverSubtitle(String lang, long dur, String subtitle) {
    if (handlers == null || handlers.isEmpty()) return;
    // Only the thread currently registered for lang may deliver. This method runs on the track
    // thread, so it is synchronized with release and hideTrack.
    if (trackThreads == null || trackThreads.get(lang) != Thread.currentThread()) return;
    SubtitleHandler handler = handlers.get(lang);
    if (handler == null) return;
    // Cancels any earlier text or expiry for this language, so the new cue replaces them.
    cancelMessages(lang);
    Message msg = handler.obtainMessage();
    msg.what = 16;
    Bundle bundle = new Bundle();
    bundle.putString("lang", lang);
    bundle.putString("text", subtitle);
    bundle.putLong("dur", dur);
    msg.setData(bundle);
    handler.sendMessage(msg);
  }

  public void clear() {
    release();
    if (selectedMap != null) {
      selectedMap.clear();
    }
  }

  /**
   * Adds one language's view, handler and thread and starts the thread at once. Unlike
   * restoreViews it does not check the default flag, because the dialog has just set it.
   */
  public final synchronized void showTrack(String language) {
    if (!isPrepared()) return;
    if (subtitleFile == null || container == null) return;
    HashMap<String, List<Cue>> hashCues = subtitleFile.getCuesByLanguage();
    if (hashCues == null || hashCues.isEmpty()) return;
    List<Cue> cues = hashCues.get(language);
    if (cues == null || cues.isEmpty()) return;

    if (inflater == null) inflater = LayoutInflater.from(context);
    TextView textView = (TextView) inflater.inflate(R.layout.player_subtitle_tv_layout, null);
    textView.setTag(language);
    container.addView(textView);

    //Create message handler to deliver subtitle.
    SubtitleHandler handler = new SubtitleHandler(this);
    handlers.put(language, handler);

    SubtitleTrackThread thread = new SubtitleTrackThread(cues, this, selectedMap, language);
    trackThreads.put(language, thread);

    if (!thread.isAlive()) {
      try {
        thread.start();
      } catch (IllegalThreadStateException e) {
        e.printStackTrace();
      }
    }
    thread.resumeTrack();
  }

  public void applySubtitle(Message msg, LinearLayout layout) {
    Bundle data = msg.getData();
    String lang = data.getString("lang");
    String subtitle = data.getString("text");
    long dur = data.getLong("dur");
    if (TextUtils.isEmpty(lang)) return;
    // Text for a language deselected since delivery is ignored, and no expiry is scheduled for it,
    // so its thread keeps waiting until it is resumed or stopped.
    if (selectedMap.containsKey(lang) && selectedMap.get(lang)) {
      if (layout != null) {
        View view = layout.findViewWithTag(lang);
        if (view != null && view instanceof TextView) {
          ((TextView) view).setText(subtitle);
        }
      }
      if (handlers == null || handlers.isEmpty()) return;
      SubtitleHandler handler = handlers.get(lang);
      if (handler == null) return;
      Message message = handler.obtainMessage(17);
      Bundle bundle = new Bundle();
      bundle.putString("lang", lang);
      message.setData(bundle);
      // Example: a dur of 2500 makes message 17 arrive about 2.5 s later, which then lets the
      // thread move on to its next cue.
      handler.sendMessageDelayed(message, dur);
    }
  }

  /**
   * Wakes the language's thread so it moves to the next cue; the text on screen stays until that
   * cue's text replaces it.
   */
  public void finishSubtitle(Message msg) {
    Bundle data = msg.getData();
    String lang = data.getString("lang");
    if (TextUtils.isEmpty(lang)) return;
    if (selectedMap.containsKey(lang) && selectedMap.get(lang)) {
      if (!TextUtils.isEmpty(lang) && trackThreads != null) {
        SubtitleTrackThread thread = trackThreads.get(lang);
        if (thread != null) {
          thread.notifyLock();
        }
      }
    }
  }

  public void showSelectDialog() {
    if (subtitleFile == null) return;
    List<SubtitleStyle> styles = subtitleFile.getStyles();
    if (styles == null || styles.isEmpty()) return;
    // The file's own styles list is passed, so toggles in the dialog change these styles directly.
    new SubtitleDialog(context, subtitleFile.getStyles(), selectedMap, this, config).show();
  }

  @Override
  public void onSubtitleSelected(int index, String lang, boolean selected) {
    if (TextUtils.isEmpty(lang)) return;
    if (selected) {
      showTrack(lang);
    } else {
      hideTrack(lang);
    }
  }
}

/*
 * Walks one language's cue list in order. It sends each cue's text to the sink, then blocks on
 * lock until finishSubtitle, resumeTrack or stopTrack wakes it. The position is read from the sink
 * on every round: cues already over are skipped, and when the cue is still ahead, index is stepped
 * back to the cue in effect. running ends the loop and state 1 parks it at the top. A language
 * that is deselected or absent in selectedMap ends the thread before delivery.
 */
package app.player.subtitle;

import subtitle.Cue;

import java.util.HashMap;
import java.util.List;

public class SubtitleTrackThread extends Thread {
  public PlayerInfoProvider sink;
  public List<Cue> cues;
  /**
   * A zero-length array used only as a monitor; notifyLock, resumeTrack and both waits in run
   * synchronize on it.
   */
  public Byte[] lock = new Byte[0];

  public boolean running = false;
  public int state = 0; // 0 = running / 1 = paused
  public int index = 0;
  public HashMap<String, Boolean> selectedMap;
  public String language;

  public SubtitleTrackThread(List<Cue> cues, PlayerInfoProvider sink,
      HashMap<String, Boolean> existedMap, String language) {
    this.cues = cues;
    this.sink = sink;
    running = true;
    selectedMap = existedMap;
    this.language = language;
  }

  /**
   * The interrupt breaks a wait, the catch prints the exception, and the loop exits at its next
   * running check.
   */
  public void stopTrack() {
    running = false;
    state = 1;
    interrupt();
  }

  public void notifyLock() {
    synchronized (lock) {
      lock.notifyAll();
    }
  }

  public void pauseTrack() {
    state = 1;
  }

  public void resumeTrack() {
    running = true;
    state = 0;
    synchronized (lock) {
      lock.notifyAll();
    }
  }

  @Override
  public void run() {
    super.run();
    if (cues == null || cues.isEmpty()) return;
    out_of_loop:
    while (running) {
      synchronized (lock) {
        if (!running) {
          break out_of_loop;
        } else {
          if (state == 1) {
            try {
              lock.wait();
            } catch (InterruptedException e) {
              e.printStackTrace();
            }
          }
        }
      }
      if (index >= cues.size() || sink == null) {
        running = false;
        break out_of_loop;
      }
      if (index < 0) index = 0;

      Cue cue = null;
      try {
        cue = cues.get(index);
      } catch (Exception ex) {
        cue = null;
      }

      // Cannot find current cue, quit!!!
      if (cue == null) {
        running = false;
        break out_of_loop;
      }
      // Example: a cue at 1000 ms followed by one at 4000 ms gets a duration of 3000. A last cue
      // at 57000 ms in 60000 ms of media gets 60000 - 57000 = 3000.
      index++;
      long pos = cue.getTime();
      long duration = -1;
      if (index > 0 && index < cues.size()) {
        Cue next_cue = cues.get(index);
        if (next_cue != null && next_cue.getTime() > 0) {
          duration = next_cue.getTime() - pos;
        }
      }
      if (duration == -1) {
        duration = sink.getDuration() - pos;
      }
      long endPos = pos + duration;
      long currentPosition = sink.getPosition();
      if (currentPosition >= endPos) continue;
      // Example: at position 5000 with cues at 0, 3000, 6000 and 9000 and the cue at 6000 taken,
      // index is 3. The 9000 and 6000 cues are past the position and step index back to 1, so the
      // next round shows the cue at 3000.
      if (pos > currentPosition) {
        while (index > 0) {
          Cue prev_cue = null;
          try {
            prev_cue = cues.get(index);
          } catch (Exception ex) {
            prev_cue = null;
          }
          if (prev_cue == null) {
            index--;
          } else {
            if (prev_cue.getTime() > currentPosition) {
              index--;
            } else {
              continue out_of_loop;
            }
          }
        }
        continue;
      } else {
        if (index == 0) continue;
      }

      if (selectedMap.containsKey(language)) {
        if (!selectedMap.get(language)) {
          running = false;
          break out_of_loop;
        } else {
          // Joining mid-cue shortens the display: a cue from 3000 to 6000 at position 5000 is
          // shown for 1000.
          if (pos < currentPosition && currentPosition < endPos) {
            duration = endPos - currentPosition;
          }
          if (running && sink != null) {
            String subtitle = cue.getText();
            sink.deliverSubtitle(language, duration, subtitle);
            synchronized (lock) {
              try {
                lock.wait();
              } catch (InterruptedException e) {
                e.printStackTrace();
              }
            }
          } else {
            running = false;
            break out_of_loop;
          }
        }
      } else {
        // A language with no entry in selectedMap ends the thread.
        running = false;
        break out_of_loop;
      }
    }
  }
}

/*
 * Requests and releases audio focus for music playback and passes each focus change on to a
 * listener that is held only weakly. requestFocus builds a single platform focus listener and
 * looks up the AudioManager once, then asks for full focus on the music stream. abandonFocus hands
 * focus back and clears all three fields, so later focus changes reach no listener.
 */
package audio.focus;

import android.content.Context;
import android.media.AudioManager;

import java.lang.ref.WeakReference;

public class AudioFocusHelper {
    public AudioManager audioManager;
    /**
     * A weak reference, so this helper does not keep the listener alive; once the listener is
     * collected, focus changes are dropped.
     */
    public WeakReference<FocusListener> listenerRef;
    public AudioManager.OnAudioFocusChangeListener focusChangeListener;

    public AudioFocusHelper(FocusListener focusListener) {
        listenerRef = new WeakReference<>(focusListener);
    }

    public void requestFocus(Context context) {
        if (focusChangeListener == null) {
            focusChangeListener = new AudioManager.OnAudioFocusChangeListener() {
                @Override
                public void onAudioFocusChange(int focusChange) {
                    // Reads the field into a local first because abandonFocus can set it to null
                    // at any time.
                    WeakReference<FocusListener> ref = listenerRef;
                    FocusListener listener = ref == null ? null : ref.get();
                    if (listener == null) return;
                    listener.onFocusChange(focusChange);
                }
            };
        }
        // The lookup runs only once; with a null context the manager stays null and no focus
        // request is made.
        if (audioManager == null && context != null) {
            audioManager = (AudioManager) context.getApplicationContext()
                    .getSystemService(Context.AUDIO_SERVICE);
        }
        if (audioManager != null) {
            audioManager.requestAudioFocus(focusChangeListener,
                    AudioManager.STREAM_MUSIC,
                    AudioManager.AUDIOFOCUS_GAIN);
        }
    }

    public void abandonFocus() {
        if (audioManager != null && focusChangeListener != null) {
            audioManager.abandonAudioFocus(focusChangeListener);
        }
        // Cleared even when no request was ever made, so the helper can call abandonFocus more
        // than once.
        audioManager = null;
        focusChangeListener = null;
        listenerRef = null;
    }

    public interface FocusListener {
        void onFocusChange(int focusChange);
    }
}

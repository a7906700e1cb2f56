/*
 * Captures the audio of one playback session with the platform Visualizer. Waveform bytes go to
 * the supplied callback's onChunk and FFT bytes to its onFrame. start replaces any earlier
 * visualizer; release disables and frees it and should be called when capture must stop.
 */
package player.audio;

import android.media.audiofx.Visualizer;
import android.os.Build;

import app.player.PlayerControl;
import app.player.util.Logger;

/**
 * 音频可视化处理
 */

public class AudioVisualizer {
    public static final String TAG = "a";

    public PlayerControl.DataCallback audioDataListener;
    public Visualizer visualizer;
    public Visualizer.OnDataCaptureListener captureListener =
            new Visualizer.OnDataCaptureListener() {
                @Override
                public void onWaveFormDataCapture(Visualizer visualizer, byte[] bytes, int samplingRate) {
                    if (audioDataListener != null) {
                        audioDataListener.onChunk(bytes);
                    }
                }

                @Override
                public void onFftDataCapture(Visualizer visualizer, byte[] bytes, int samplingRate) {
                    if (audioDataListener != null) {
                        audioDataListener.onFrame(bytes);
                    }
                }
            };

    public void start(int audioSessionId, boolean waveform, boolean fft, PlayerControl.DataCallback dataCallback) {
        // Without a callback nothing is set up, and any existing visualizer keeps running with its
        // old listener.
        if (dataCallback == null) {
            Logger.error(TAG, "audioDataListener is null");
            return;
        }
        Logger.info(TAG,
                "audioSession=" + audioSessionId + "--current thread=" + Thread.currentThread().getName());
        audioDataListener = dataCallback;
        try {
            // The previous instance is released first, so only one Visualizer holds the session.
            if (visualizer != null) {
                visualizer.release();
                visualizer = null;
            }
            visualizer = new Visualizer(audioSessionId);
            int range = Visualizer.getCaptureSizeRange()[1];//最大采样大小
            // The capture rate is three quarters of the platform maximum, in millihertz; a maximum
            // of 20000 gives 15000.
            int rate = 3 * Visualizer.getMaxCaptureRate() / 4;
            visualizer.setCaptureSize(range);
            visualizer.setDataCaptureListener(captureListener, rate, waveform, fft);
            // Normalized scaling exists only from API 16 on, so older devices keep the default
            // mode.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                visualizer.setScalingMode(Visualizer.SCALING_MODE_NORMALIZED);//缩放模式
            }
            visualizer.setEnabled(true);//表示是否可用
        } catch (Exception e) {
            Logger.error(TAG, "initVisualizer error=" + e.toString());
        }
    }

    public void release() {
        if (visualizer != null) {
            // Disabled before release so capture stops before the native resources are freed.
            visualizer.setEnabled(false);
            visualizer.release();
            visualizer = null;
        }
    }
}

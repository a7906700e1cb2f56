/*
 * Contract for a video player: callers give it sources, request headers, layout and background
 * color, drive it through prepareAsync, start, pause, replay, seekTo, close and release, and query
 * its state, video size, buffering and position. Nested listener interfaces carry its events to
 * observers, and BaseVideoPlayer keeps one field for each of them.
 */
package app.player;

import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;

import java.util.Map;

import app.player.captions.ClosedCaptions;

public interface VideoPlayer {

	enum PlayerState {
		UNSTARTED,
		ENDED,
		PLAYING,
		PAUSED,
		BUFFERING,
		CUED,
		NONE
	}

    int getPlayerType();

	void setVideoLayout(int layout);

	void reset();

	void setHeaders(Map<String, String> headers);

	void setLayoutParams(ViewGroup.LayoutParams params);

	void setSources(String[] urls);

	void setBackgroundColor(int color);
	
	void start();

	void pause();

	void replay();

	int getLoadingPercentage();

	boolean isPrepared();

	boolean isStopped();

	int getBufferPercentage();

	int getSurfaceType();

	int getVideoWidth();

	int getVideoHeight();

	void close();

	boolean isPlaying();

	boolean isBuffering();

	boolean seekTo(int progress);

	int getCurrentPosition();

	int getDuration();

	void release();

	ClosedCaptions getClosedCaptions();

	ClosedCaptions getCaptionTrack();

	void prepareAsync();

	/**
	 * Has no members; it only tags the types that implement it.
	 */
	interface VideoPlayerMarker {
	}

	interface StateListener {
		void onStart();

		void onPrepared(VideoPlayer player);

		void onPause();

		void onProgress(int position);

		void onStop();

		void onComplete(VideoPlayer player);

		void onError(VideoPlayer player);
	}

	interface InfoListener {
		boolean onInfo(VideoPlayer player, int what, Object extra);
	}

	interface BufferingListener {
		boolean onBufferingChanged(VideoPlayer player, boolean buffering);
	}

	interface PreparedListener {
		void onCompletion(VideoPlayer player);
	}

	interface SurfaceListener {
		void onViewAttached(View view);

		void onViewDetached();
	}

	/**
	 * BaseVideoPlayer.reset calls onRelease just before it clears every listener, so this is the
	 * last callback that set of listeners receives.
	 */
	interface ReleaseListener {
		void onRelease();
	}

	Bitmap captureFrame();

}

/*
 * Abstract base for VideoPlayer implementations that holds the Android context, the last known
 * duration and position, and one slot for each of six listener types. Subclasses write duration
 * and currentPosition, which start at 0 and which the getters return unchanged. reset zeroes both
 * counters, notifies the release listener and then drops every listener, so a reused player needs
 * its listeners set again. Caption lookups are passed to PlayerHelper.
 */
package app.player;

import android.content.Context;

import app.player.captions.ClosedCaptions;

public abstract class BaseVideoPlayer implements VideoPlayer {

	public Context context;

	public int duration = 0;
	public int currentPosition = 0;

	public InfoListener infoListener;
	public PreparedListener preparedListener;
	public BufferingListener bufferingListener;
	public StateListener stateListener;
	public SurfaceListener surfaceListener;
	public ReleaseListener releaseListener;

	public BaseVideoPlayer(Context context) {
		this.context = context;
	}

	public void setBufferingListener(BufferingListener bl) {
		this.bufferingListener = bl;
	}

	@Override
	public int getCurrentPosition() {
		return currentPosition;
	}

	@Override
	public int getDuration() {
		return duration;
	}

	/**
	 * Empty hooks that subclasses may override; nothing in this class calls them.
	 */
	public void onEnter() {
	}

	public void onExit() {
	}

	public final void clearListeners() {
		infoListener = null;
		preparedListener = null;
		bufferingListener = null;
		stateListener = null;
		surfaceListener = null;
		releaseListener = null;
	}


	public void setInfoListener(InfoListener listener) {
		infoListener = listener;
	}

	public void setPreparedListener(PreparedListener listener) {
		preparedListener = listener;
	}

	public void setSurfaceListener(SurfaceListener listener) {
		surfaceListener = listener;
	}

	public void setReleaseListener(ReleaseListener listener) {
		releaseListener = listener;
	}

	public void setStateListener(StateListener listener) {
		stateListener = listener;
	}	

	@Override
	public void reset() {
		duration = 0;
		currentPosition = 0;
		// The release listener has to be notified before clearListeners nulls it, or this callback
		// would be lost.
		if (releaseListener != null) {
			releaseListener.onRelease();
		}
		clearListeners();
	}

	@Override
	public ClosedCaptions getClosedCaptions() {
		return PlayerHelper.createClosedCaptions(this);
	}

	@Override
	public ClosedCaptions getCaptionTrack() {
		return PlayerHelper.createCaptionTrack(this);
	}

}

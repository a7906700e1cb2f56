/*
 * Builds the on-screen controller for a VideoPlayer and forwards visibility and layout changes to
 * it. initView has to run first: it creates a MovieController, wraps it with the player in a
 * ViewPlayerController plugin and stores both. Before that, the other methods do nothing or return
 * null or false.
 */
package media.player.core;

import android.content.Context;

import app.player.util.Logger;
import player.controller.ControllerPanel;
import player.controller.ControllerView;
import player.controller.view.MovieController;

/**
 * 创建播放器的控制视图
 */
public class PlayerViewManager {
	public static final String TAG = "k";

	public ControllerPanel player = null;
	public ControllerView playerListener = null;
	public MovieController playerView;
	public Context context;

	public PlayerViewManager(Context context) {
		this.context = context;
	}

	public ControllerPanel initView(VideoPlayer myPlayer, PlayerEventListener listener) {
		Logger.info(TAG, "initView");
		playerView = new MovieController(context);
		// The same MovieController serves as the returned ControllerPanel and as playerView for
		// the setters below.
		player = playerView;
		playerListener = new ViewPlayerController(player, myPlayer);
		// The listener reaches the controller only through BasePlayerController.setListener.
		if (playerListener instanceof BasePlayerController) {
			((BasePlayerController) playerListener).setListener(listener);
		}
		player.addPlugin(playerListener);
		return player;
	}

	public ControllerView getPlayerListener() {
		return playerListener;
	}

	public void setMusicVisible(boolean visible) {
		if (playerView != null) {
			playerView.setMusicVisible(visible);
		}
	}

	public void setShareVisible(boolean fullscreen) {
		if (playerView != null) {
			playerView.setShareVisible(fullscreen);
		}
	}

	public void refreshLayout() {
		if (playerView != null) {
			playerView.updateOrientationMasks();
		}
	}

	public boolean onBackPressed() {
		// Returns false until initView has run; after that it returns
		// MovieController.isRootViewMissing.
		if (playerView == null) {
			return false;
		}
		return playerView.isRootViewMissing();
	}

	public void setVideoListVisible(boolean muted) {
		if (playerView == null) {
			return;
		}
		playerView.setVideoListVisible(muted);
	}
}

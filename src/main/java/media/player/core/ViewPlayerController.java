/*
 * Controller that drives a MovieController panel and offers the shared video list as selectable
 * tracks. Tap, double tap, long press, swipe, seek start and end, and touch end all become panel
 * actions. A track pick goes through VideoPlayer.switchVideo to the outer listener. portraitView
 * is set only when the constructor's panel is a MovieController, and most overrides use it without
 * a null check, so they require such a panel. The video list is read once from VideoListHolder
 * when the controller is built.
 */
package media.player.core;

import android.graphics.Bitmap;
import android.view.View;

import androidx.core.view.ViewCompat;

import com.player.ui.R$id;

import java.util.List;

import player.controller.ControllerPanel;
import player.controller.TrackController;
import player.controller.model.TrackItem;
import player.controller.view.MovieController;

public class ViewPlayerController extends BasePlayerController implements TrackController {

    /**
     * Same object as the base view field when the panel is a MovieController, otherwise null.
     */
    public MovieController portraitView = null;
    public List<VideoInfo> videoList;

    public ViewPlayerController(ControllerPanel view, VideoPlayer videoPlayer) {
        super(view, videoPlayer);
        if (view instanceof MovieController) {
            portraitView = (MovieController) view;
        }
        // A later change to the holder's list is not seen unless the holder returns the same list
        // instance.
        videoList = app.player.params.VideoListHolder.getInstance().getVideoList();
    }

    @Override
    public void setAnchorView(View view) {
        super.setAnchorView(view);
        int id = view.getId();
        // The base call has already sent the click through onViewClick, so the play button is
        // redrawn after the inner player toggled.
        if (id == R$id.play_btn && portraitView != null) {
            portraitView.updatePlayButton();
        }
    }

    @Override
    public void setSource(String source) {
        portraitView.setTitle(source);
    }


    @Override
    public void onSwipeScroll(int direction, int percent) {
        portraitView.showBrightness(direction, percent);
    }

    @Override
    public int getDuration() {
        // Returns the config's task id via VideoPlayer.getVideoWidth.
        return player.getVideoWidth();
    }

    @Override
    public boolean isScreenLocked() {
        return portraitView.isScreenLocked();
    }

    @Override
    public void onTap() {
        portraitView.toggleMediaControls();
    }


    @Override
    public void onDoubleTap() {
        if (portraitView != null) {
            portraitView.hideController();
            portraitView.updatePlayButton();
        }
    }

    @Override
    public void onLongPress() {
        super.onLongPress();
        // The base long press does nothing, so the panel's fast forward is the whole effect.
        portraitView.fastForward();
    }

    @Override
    public void onSeekStart() {
        portraitView.updateFadeOut();
    }

    @Override
    public void onSeekEnd() {
        portraitView.updateFadeOut();
    }

    @Override
    public void onPlayPause() {
        super.onPlayPause();
        // The base play-pause does nothing; here it makes the panel rewind.
        portraitView.rewind();
    }

    @Override
    public void selectTrack(int progress, int type) {

        if (player == null) {
            return;
        }

        // videoList must be set before this is called, and a null list throws. The picked entry
        // is passed to switchVideo with progress as the request code.
        player.switchVideo(progress, videoList.get(type));
    }

    /** The player's videos, each labelled with its name and numbered by its place in the list. */
    @Override
    public List<TrackItem> getTracks(int type) {
        if (videoList == null) {
            return null;
        }
        List<TrackItem> tracks = new java.util.ArrayList<>();
        for (int i = 0; i < videoList.size(); i++) {
            TrackItem item = new TrackItem();
            // The item index equals the list position, the same number selectTrack uses as type to
            // pick the entry.
            item.label = videoList.get(i).getFallbackPath();
            item.index = i;
            tracks.add(item);
        }
        return tracks;
    }

    @Override
    public void onTouchEnd() {
        portraitView.applySeek();
    }

    @Override
    public boolean isReady() {
        // False when the config has no outer callback or that callback disallows playing.
        return player.isPlayingAllowed();
    }

    @Override
    public void setThumbnail(Bitmap thumbnail) {
        portraitView.onCutSuccess(thumbnail);
    }

    @Override
    public boolean isAnchorView(View view) {
        // A view counts as the anchor only when its layout direction is right-to-left.
        return ViewCompat.getLayoutDirection(view) == ViewCompat.LAYOUT_DIRECTION_RTL;
    }

    @Override
    public void showVolume(float percent) {
        portraitView.showVolume(percent);
    }

    @Override
    public void showSeekProgress(int percent, long percent2) {
        portraitView.showSeekProgress(percent, percent2);
    }

    @Override
    public void setControlsEnabled(boolean controlsEnabled, boolean state, boolean isRelease) {
        // Unlike the base class, this does not call reportGesture, so no gesture analytics are
        // sent; it only hides the panel's overlays.
        portraitView.hideOverlays();
    }

    @Override
    public void release() {
    }
}

/*
 * Extends the controller with listing tracks by media type, selecting by group and track index,
 * and checking the anchor view.
 */
package player.controller;

import android.view.View;

import player.controller.model.TrackItem;

import java.util.List;

public interface TrackController extends ControllerView {
    List<TrackItem> getTracks(int mediaType);
    void selectTrack(int group, int track);
    boolean isAnchorView(View view);
}

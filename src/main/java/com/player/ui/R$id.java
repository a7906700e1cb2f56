package com.player.ui;

/**
 * View ids of the player screens that VideoPlayer and ViewPlayerController compare clicks with;
 * each is the app's generated id of the same name.
 */
public final class R$id {
    public static final int back_btn = com.flatfish.video.privacy.R.id.back_btn;
    public static final int cut = com.flatfish.video.privacy.R.id.cut;
    public static final int lock = com.flatfish.video.privacy.R.id.lock;
    public static final int next_btn = com.flatfish.video.privacy.R.id.next_btn;
    public static final int orientation = com.flatfish.video.privacy.R.id.orientation;
    public static final int play_btn = com.flatfish.video.privacy.R.id.play_btn;
    public static final int player_gesture_guide_view = com.flatfish.video.privacy.R.id.player_gesture_guide_view;
    public static final int previous_btn = com.flatfish.video.privacy.R.id.previous_btn;
    public static final int scale_button = com.flatfish.video.privacy.R.id.scale_button;
}

/*
 * Maps a danmaku type code to its text color, background drawable and icon drawable. Unlisted
 * types get white text and 0 for both drawables, which Android treats as no resource.
 */
package app.danmaku.input;

import com.flatfish.video.privacy.R;

public class DanmakuStyles {
    public static int getColor(int type) {
        switch (type) {
            case 0:
                // Type 0 and any unlisted type give opaque white; only type 3 differs.
                return 0xffffffff;
            case 3:
                return 0xff3cddf0;
            default:
                return 0xffffffff;
        }
    }


    public static int getBackground(int type) {
        switch (type) {
            case 5:
                return R.drawable.player_danmaku_admin_bg;
            default:
                return 0;
        }
    }

    public static int getIcon(int type) {
        switch (type) {
            case 5:
                return R.drawable.player_danmaku_admin_icon;
            default:
                return 0;
        }
    }
}

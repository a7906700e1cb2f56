package player.impl.youtube;

/**
 * Parameters of the YouTube IFrame player that the player page is filled with: no autoplay, no
 * related videos or info bar, the JavaScript API on, no keyboard, annotations off, no full-screen
 * button and no player controls (the app draws its own).
 */
public class PlayerOptions {

    public int autoPlay = 0;
    public int autoHide = 1;
    public int rel = 0;
    public int showInfo = 0;
    public int enableJsApi = 1;
    public int disableKb = 1;
    /** 3 hides video annotations. */
    public int ivLoadPolicy = 3;
    public String origin = "http://www.youtube.com";
    public int fs = 0;
    public int controls = 0;

    public int getAutoPlay() {
        return autoPlay;
    }

    public int getAutoHide() {
        return autoHide;
    }

    public int getRel() {
        return rel;
    }

    public int getShowInfo() {
        return showInfo;
    }

    public int getEnableJsApi() {
        return enableJsApi;
    }

    public int getDisableKb() {
        return disableKb;
    }

    public int getIvLoadPolicy() {
        return ivLoadPolicy;
    }

    public String getOrigin() {
        return origin;
    }

    public int getFs() {
        return fs;
    }

    public int getControls() {
        return controls;
    }
}

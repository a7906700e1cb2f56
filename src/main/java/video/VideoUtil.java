/*
 * Static helper taking a surface, a width, a height and sarNum.
 */
package video;

/**
 * 设置View大小工具类
 */

public final class VideoUtil {

    public static void applySurfaceSize(VideoSurface holder, int width, int height, int sarNum) {

    }

}

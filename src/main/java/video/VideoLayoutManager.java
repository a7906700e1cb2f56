/*
 * Sizes the video surface view from the player's video dimensions under a layout mode, and
 * forwards lifecycle calls to the player. createSurface builds the surface and registers this
 * object as its callback; applySurfaceCallback then attaches a media player according to the
 * surface type. Two sizing paths share videoMode: onMeasure picks a measure method that sets
 * surface size and layout params, while setVideoLayout sets layout params from the screen size.
 * setPlayer and createSurface must run before sizing.
 */
package video;

import android.content.Context;
import android.content.res.Configuration;
import android.view.Gravity;
import android.view.TextureView;
import android.view.View;
import android.widget.FrameLayout;

import com.ixnobex.library.player.surface.VideoSurfaceView;
import com.ixnobex.library.player.surface.VideoTextureView;

import app.player.media.MediaPlayerInterface;
import app.player.util.DisplayUtils;
import app.player.util.Logger;

public class VideoLayoutManager implements VideoLayoutCallback {
    public String tag = "QT_" + VideoLayoutManager.class.getSimpleName();

    //播放控制器
    public PlayerControl player;
    public Context context;
    /**
     * Set by createSurface; null before that and after release.
     */
    public VideoSurface surface = null;
    /**
     * 当前视频布局模式：0 原始大小，2 按宽度等比，3 铺满，其他按视频比例
     */
    public int videoMode = 1;

    /**
     * Only the context is stored; player and surface come later from setPlayer and createSurface.
     */
    public VideoLayoutManager(Context context) {
        this.context = context;
    }

    public void setPlayer(PlayerControl player) {
        this.player = player;
    }

    @Override
    public int getBufferPercentage() {
        if (player != null) {
            return player.getBufferPercentage();
        }
        // -1 means no player is attached, not a buffer level.
        return -1;
    }

    /**
     * After this, onMeasure, setVideoLayout and the forwarding methods do nothing.
     */
    public void release() {
        context = null;
        surface = null;
        player = null;
    }

    @Override
    public void pause() {
        if (player != null) {
            player.pause();
        }
    }

    @Override
    public void onStart() {
        if (player != null) {
            player.start();
        }
    }

    @Override
    public void onStop() {
        if (player != null) {
            player.stop();
        }
    }

    /**
     * Re-applies the current mode so the new screen width and height take effect.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        Logger.log(tag, "onConfigurationChanged");
        updateVideoLayout();
    }

    /**
     * Expects player and surface to be set, as onMeasure checks. A video larger than the screen in
     * either direction, e.g. 1920x1080 on a 1080-wide screen, goes to measureKeepAspectRatio
     * instead. Otherwise the video's own size is used, including 0x0 before it is known; without a
     * context the screen check is skipped.
     */
    public final boolean measureNatural(int widthMeasureSpec, int heightMeasureSpec) {
        int width = player.getVideoWidth();
        int height = player.getVideoHeight();
        if (context != null) {
            int screenWidth = DisplayUtils.getScreenWidth(context);
            int screenHeight = DisplayUtils.getScreenHeight(context);

            if (width > screenWidth || height > screenHeight) {
                //视频大于屏幕时自适应
                measureKeepAspectRatio(widthMeasureSpec, heightMeasureSpec);
                return true;
            }
        }
        //设置SurfaceView大小
        surface.setSurfaceSize(width, height);
        setVideoScale(width, height);
        return true;
    }

    /**
     * Fills the space the specs allow, ignoring the video's aspect ratio.
     */
    public final boolean measureFitXY(int widthMeasureSpec, int heightMeasureSpec) {
        if (player == null || surface == null)
            return false;
        Logger.log(tag, "onMeasureFitXY");

        int videoWidth = player.getVideoWidth();
        int videoHeight = player.getVideoHeight();
        // getDefaultSize returns the spec size under EXACTLY or AT_MOST, and the video size under
        // UNSPECIFIED.
        int width = View.getDefaultSize(videoWidth, widthMeasureSpec);
        int height = View.getDefaultSize(videoHeight, heightMeasureSpec);
        //设置SurfaceView大小
        surface.setSurfaceSize(width, height);

        //宽小于高时铺满屏幕
        if (width < height && videoWidth > 0 && videoHeight > 0) {
            // Only a portrait view with a known video size gets layout params, set to the full
            // screen; otherwise they keep their earlier values.
            width = DisplayUtils.getScreenWidth(context);
            height = DisplayUtils.getScreenHeight(context);
            setVideoScale(width, height);
        }
        return true;
    }

    /**
     * Fits the video into the view specs without changing its shape, then applies the result to
     * the surface and the layout params. While the video size is unknown, the sizes from
     * getDefaultSize are used as they are.
     */
    public final boolean measureKeepAspectRatio(int widthMeasureSpec, int heightMeasureSpec) {
        if (player == null || surface == null) {
            return false;
        }

        int videoWidth = player.getVideoWidth();
        int videoHeight = player.getVideoHeight();

        //当期View宽度
        int width = View.getDefaultSize(videoWidth, widthMeasureSpec);
        //当前view高度
        int height = View.getDefaultSize(videoHeight, heightMeasureSpec);

        Logger.log(tag, "measureKeepAspectRatio width = " + width + " height = " + height + " mVideoWidth=" + videoWidth + " mVideoHeight=" + videoHeight);
        //视频宽高有效时按比例计算
        if (videoWidth > 0 && videoHeight > 0) {
            //当期View宽高度精确度
            int widthSpecMode = View.MeasureSpec.getMode(widthMeasureSpec);
            // From here width and height are the raw spec sizes, read as exact values or as upper
            // limits depending on the mode.
            width = View.MeasureSpec.getSize(widthMeasureSpec);
            int heightSpecMode = View.MeasureSpec.getMode(heightMeasureSpec);
            height = View.MeasureSpec.getSize(heightMeasureSpec);

            // Both exact: the side that would overflow is shrunk. A 1920x1080 video in a 1080x1920
            // view gives 1920*1920 > 1080*1080, so height = 1080*1080/1920 = 607 (integer
            // division), for 1080x607.
            if (widthSpecMode == View.MeasureSpec.EXACTLY && heightSpecMode == View.MeasureSpec.EXACTLY) {
                //当前view有精确度宽高值

                if (videoWidth * height < width * videoHeight) {
                    // at least one direction limited by view.
                    //匹配屏幕高度
                    width = videoWidth * height / videoHeight;
                } else if (videoWidth * height > width * videoHeight) {
                    // 匹配屏幕宽度
                    height = width * videoHeight / videoWidth;
                }

            } else if (widthSpecMode == View.MeasureSpec.EXACTLY) {
                // 宽度精确度，根据当前宽度设置高度
                int scaledHeight = width * videoHeight / videoWidth;

                //高度受限且超出时保持限制值
                if (heightSpecMode != View.MeasureSpec.AT_MOST || scaledHeight <= height) {
                    // An AT_MOST limit wins when exceeded: width 1080 with a 1440x1080 video
                    // scales to height 810, but an AT_MOST height of 700 stays 700.
                    height = scaledHeight;
                }

            } else if (heightSpecMode == View.MeasureSpec.EXACTLY) {
                //高度精确度，根据当前高度设置宽度
                int scaledWidth = height * videoWidth / videoHeight;

                //宽度受限且超出时保持限制值
                if (widthSpecMode != View.MeasureSpec.AT_MOST || scaledWidth <= width) {
                    width = scaledWidth;
                }

            } else {
                //无精确高宽
                int scaledWidth;
                // Neither exact, e.g. a 1920x1080 video under AT_MOST 1280x1000. The height cap
                // gives width 1000*1920/1080 = 1777, which exceeds 1280. So height becomes
                // 1080*1280/1920 = 720 and width stays 1280. With no limits the video's own size
                // is used.
                if (heightSpecMode == View.MeasureSpec.AT_MOST && videoHeight > height) {
                    //匹配View的高
                    scaledWidth = height * videoWidth / videoHeight;

                } else {
                    scaledWidth = videoWidth;
                    height = videoHeight;
                }
                if (widthSpecMode == View.MeasureSpec.AT_MOST && scaledWidth > width) {
                    //匹配View的宽
                    height = videoHeight * width / videoWidth;

                } else {

                    width = scaledWidth;
                }
            }
        }
        Logger.log(tag, "measureKeepAspectRatio width = " + width + " height = " + height);
        //设置SurfaceView大小
        surface.setSurfaceSize(width, height);
        setVideoScale(width, height);
        return true;
    }

    /**
     * Takes the full spec width and a height from the video ratio, capped at the spec height.
     * Expects player and surface to be set.
     */
    public final boolean measureWrapContent(int widthMeasureSpec, int heightMeasureSpec) {
        // Under UNSPECIFIED this returns Integer.MIN_VALUE, which fails the > 0 test below, so
        // nothing changes unless both specs carry a size.
        int widthSpecSize = View.getDefaultSize(Integer.MIN_VALUE, widthMeasureSpec);
        int heightSpecSize = View.getDefaultSize(Integer.MIN_VALUE, heightMeasureSpec);
        int videoWidth = player.getVideoWidth();
        int videoHeight = player.getVideoHeight();
        if (widthSpecSize > 0 && heightSpecSize > 0 && videoWidth > 0 && videoHeight > 0) {
            // For width 1080 and a 1920x1080 video, 1080*1080*1.0f/1920 = 607.5, truncated to 607.
            int parameterHeight = (int) (videoHeight * widthSpecSize * 1.0f / videoWidth);
            //高按照宽比例计算结果大于限制值
            if (parameterHeight > heightSpecSize) {
                parameterHeight = heightSpecSize;
            }
            surface.setSurfaceSize(widthSpecSize, parameterHeight);
            setVideoScale(widthSpecSize, parameterHeight);
        }
        return true;
    }

    /**
     * 设置View大小
     *
     * @param width
     * @param height
     */
    public final void setVideoScale(int width, int height) {
        Logger.log(tag, "setVideoScale width = " + width + " height = " + height);
        if (surface == null)
            return;
        View view = surface.getSurfaceView();
        if (view == null)
            return;

        // The view's layout params must already exist and be FrameLayout.LayoutParams, since they
        // are cast and edited in place.
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) view.getLayoutParams();
        lp.height = height;
        lp.width = width;
        lp.gravity = Gravity.CENTER_VERTICAL | Gravity.CENTER_HORIZONTAL;
        view.setLayoutParams(lp);
    }

    /**
     * Type 0 and unknown types build a VideoSurfaceView, and type 1 builds a VideoTextureView, all
     * from the stored context.
     */
    public VideoSurface createSurface(int type) {
        switch (type) {
            case 0:
                surface = new VideoSurfaceView(context);
                break;

            case 1:
                surface = new VideoTextureView(context);
                break;

            // Keeps the current surface, so one must already exist for the lines below.
            case 2:
                // 不创建新的surface
                break;

            default:
                surface = new VideoSurfaceView(context);
                break;
        }
        Logger.log(tag, "surfaceType = " + type + " SURFACE_TYPE = " + surface.getSurfaceType());
        surface.setCallBack(this);
        return surface;
    }

    public int getSurfaceType() {
        if (surface != null) {
            return surface.getSurfaceType();
        }
        return -1;
    }

    public void updateVideoLayout() {
        Logger.log(tag, "updateVideoLayout mVideoMode=" + videoMode);
        setVideoLayout(videoMode);
    }

    /**
     * Connects player output to the surface: type 0 through its SurfaceHolder, type 1 through the
     * view cast to TextureView; other types stay unconnected.
     */
    public void applySurfaceCallback(MediaPlayerInterface iMediaPlayer) {
        if (iMediaPlayer == null || surface == null)
            return;
        int type = getSurfaceType();
        switch (type) {
            case 0:
                iMediaPlayer.setDisplay(surface.getSurfaceHolder());
                break;
            case 1:
                iMediaPlayer.setTextureView((TextureView) surface.getSurfaceView());
                break;

        }
    }

    public void setVideoLayout(int layout) {
        Logger.log(tag, "setVideoLayout mode=" + layout);
        // The mode is stored before the checks, so a call made before the player or surface exists
        // still takes effect at the next updateVideoLayout.
        videoMode = layout;

        if (player == null || surface == null)
            return;
        View view = surface.getSurfaceView();
        if (view == null)
            return;
        int videoWidth = player.getVideoWidth(); //视频宽度
        int videoHeight = player.getVideoHeight();    //视频高度
        int screenWidth = DisplayUtils.getScreenWidth(context);  //屏幕宽度
        int screenHeight = DisplayUtils.getScreenHeight(context);//屏幕高度
        // Unknown video dimensions fall back to the screen's, so the ratio divisions below do not
        // divide by a zero video size.
        if (videoHeight == 0)
            videoHeight = screenHeight;
        if (videoWidth == 0)
            videoWidth = screenWidth;
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) view.getLayoutParams();
        switch (layout) {
            case 0:
                // Each side is clamped separately, so the shape can change: a 1920x1080 video on a
                // 1080x2340 screen becomes 1080x1080.
                if (videoHeight >= screenHeight)
                    videoHeight = screenHeight;
                if (videoWidth >= screenWidth)
                    videoWidth = screenWidth;
                lp.width = videoWidth;   //视频宽度，不超过屏幕宽度
                lp.height = videoHeight;//视频高度，不超过屏幕高度
                break;
            default:
                // Modes other than 0, 2 and 3: a portrait screen takes its full width and derives
                // the height. For example, a 1080-wide screen with a 1920x1080 video gives
                // 1080*1080/1920 = 607. A landscape screen takes its full height and derives the
                // width.
                if (screenHeight > screenWidth) {
                    lp.width = screenWidth;
                    lp.height = screenWidth * videoHeight / videoWidth;
                } else {
                    lp.width = videoWidth * screenHeight / videoHeight;
                    lp.height = screenHeight;
                }
                break;
            case 3:
                lp.width = screenWidth;  //宽度填充屏幕宽度
                lp.height = screenHeight;//高度填充屏幕高度
                break;
            case 2:
                // Same rule as measureWrapContent, but against the screen size instead of the
                // measure specs.
                int parameterHeight = (int) (videoHeight * screenWidth * 1.0f / videoWidth);
                //高按照宽比例计算结果大于限制值
                if (parameterHeight > screenHeight) {
                    parameterHeight = screenHeight;
                }
                lp.width = screenWidth;
                lp.height = parameterHeight;
                break;
        }
        lp.gravity = Gravity.CENTER_VERTICAL | Gravity.CENTER_HORIZONTAL;
        view.setLayoutParams(lp);
    }

    @Override
    public boolean onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Returns false without measuring while no player or surface is set.
        if (player == null || surface == null) {
            return false;
        }
        Logger.log(tag, "onMeasure widthMeasureSpec = " + widthMeasureSpec + " heightMeasureSpec = " + heightMeasureSpec + " mVideoMode=" + videoMode);
        boolean result;
        if (2 == videoMode) {
            //按宽度等比缩放，高度不超过限制值
            result = measureWrapContent(widthMeasureSpec, heightMeasureSpec);
        } else if (3 == videoMode) {
            //铺满View
            result = measureFitXY(widthMeasureSpec, heightMeasureSpec);

        } else if (0 == videoMode) {
            //原始大小，超出屏幕时按比例缩放
            result = measureNatural(widthMeasureSpec, heightMeasureSpec);
        } else {
            //根据视频比例设置宽高
            result = measureKeepAspectRatio(widthMeasureSpec, heightMeasureSpec);
        }
        return result;
    }

    /**
     * Forwards count, magnitude and sarNum as the surface's width, height and sarNum arguments
     * when a surface exists.
     */
    public void layoutSurfaceSize(int count, int magnitude, int sarNum) {
        if (surface != null) {
            surface.layoutSurface(count, magnitude, sarNum);
        }
    }
}

/*
 * A video drawing surface whose type selects how a media player attaches: through the holder for
 * type 0 or through the view as a TextureView for type 1. It takes its sizes from
 * VideoLayoutManager.
 */
package video;

import android.view.SurfaceHolder;
import android.view.View;

public interface VideoSurface {

    int getSurfaceType();

    void layoutSurface(int width, int height, int sarNum);

    void setCallBack(VideoLayoutCallback callback);

    void setSurfaceSize(int width, int height);

    SurfaceHolder getSurfaceHolder();

    View getSurfaceView();

    int getSurfaceWidth();

    int getSurfaceHeight();

    void detach();

    void attach();

    boolean isReady();

    void measureSurface(int widthSpec, int heightSpec);

    void initSurfaceView();

}

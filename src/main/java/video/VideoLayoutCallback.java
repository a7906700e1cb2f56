/*
 * Calls a surface makes on its owner; VideoLayoutManager implements them and registers itself
 * through setCallBack.
 */
package video;

import android.content.res.Configuration;

public interface VideoLayoutCallback {
    void pause();

    void onStart();

    void onStop();

    boolean onMeasure(int widthMeasureSpec, int heightMeasureSpec);

    void onConfigurationChanged(Configuration newConfig);

    int getBufferPercentage();
}

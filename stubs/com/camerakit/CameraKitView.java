/*
 * Stand-in for CameraKit's CameraKitView (CameraKit is served by no registry, and these machines have
 * no camera). It is a view like the real one, follows the same start/resume/pause/stop lifecycle, and
 * while resumed delivers a JPEG frame of a plain grey picture, with the rotation a front or back
 * sensor reports, to captureImage's callback on the main thread.
 */
package com.camerakit;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

import java.io.ByteArrayOutputStream;

public class CameraKitView extends FrameLayout {
    public static final int FACING_BACK = 0;
    public static final int FACING_FRONT = 1;

    public interface ImageCallback {
        void onImage(CameraKitView view, byte[] jpeg, int rotation);
    }

    private int facing = FACING_BACK;
    private boolean started;
    private boolean resumed;

    public CameraKitView(Context context) {
        super(context);
    }

    public void setFocus(int focus) {
    }

    public void setFacing(int facing) {
        this.facing = facing;
    }

    public void setFlash(int flash) {
    }

    public void onStart() {
        started = true;
    }

    public void onResume() {
        resumed = started;
    }

    public void onPause() {
        resumed = false;
    }

    public void onStop() {
        started = false;
    }

    /** Takes one picture if the camera is open (between onResume and onPause), else nothing. */
    public void captureImage(final ImageCallback callback) {
        if (!resumed) {
            return;
        }
        Bitmap frame = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        frame.eraseColor(Color.GRAY);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        frame.compress(Bitmap.CompressFormat.JPEG, 90, out);
        final byte[] jpeg = out.toByteArray();
        final int rotation = facing == FACING_FRONT ? 270 : 90;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onImage(CameraKitView.this, jpeg, rotation);
            }
        });
    }
}

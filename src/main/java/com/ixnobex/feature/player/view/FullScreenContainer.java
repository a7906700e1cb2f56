/*
 * Reports attach and detach of this frame layout to one AttachStateListener. Below API 12 the
 * events come from the onAttachedToWindow and onDetachedFromWindow overrides; from API 12 on they
 * come from a platform OnAttachStateChangeListener registered in setOnAttachStateChangeListener.
 * The shared attached flag makes the callbacks alternate, so a listener never gets two attach or
 * two detach events in a row.
 */
package com.ixnobex.feature.player.view;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

public class FullScreenContainer extends FrameLayout {

    public interface AttachStateListener {
        void onViewAttachedToWindow(View view);
        void onViewDetachedFromWindow(View view);
    }

    public AttachStateListener listener;

    /**
     * True between a delivered attach callback and the next delivered detach. It only flips while
     * a listener is set, so an attach that happens while listener is null is not recorded.
     */
    public boolean attached;

    public FullScreenContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FullScreenContainer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (Build.VERSION.SDK_INT < 12) {
            if (listener != null && !attached) {
                attached = true;
                listener.onViewAttachedToWindow(this);
            }
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (Build.VERSION.SDK_INT < 12) {
            if (listener != null && attached) {
                attached = false;
                listener.onViewDetachedFromWindow(this);
            }
        }
    }

    public void setOnAttachStateChangeListener(final AttachStateListener listener) {
        this.listener = listener;
        // Each call adds one more platform listener, and all of them read the current listener
        // field and the shared flag. After two calls, the second platform listener sees attached
        // already true on attach and skips it. Setting the field to null silences all of them.
        if (Build.VERSION.SDK_INT >= 12) {
            addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                @Override
                public void onViewAttachedToWindow(View v) {
                    if (FullScreenContainer.this.listener != null && !FullScreenContainer.this.attached) {
                        FullScreenContainer.this.attached = true;
                        FullScreenContainer.this.listener.onViewAttachedToWindow(FullScreenContainer.this);
                    }
                }

                @Override
                public void onViewDetachedFromWindow(View v) {
                    if (FullScreenContainer.this.listener != null && FullScreenContainer.this.attached) {
                        FullScreenContainer.this.attached = false;
                        FullScreenContainer.this.listener.onViewDetachedFromWindow(FullScreenContainer.this);
                    }
                }
            });
        }
    }
}

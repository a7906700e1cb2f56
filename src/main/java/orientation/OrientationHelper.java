/*
 * Maps raw orientation-sensor angles to one of four screen directions and reports each change of
 * direction to one listener. Each reading from the wrapped OrientationEventListener is matched
 * against four angle bands. A reading outside every band keeps the last direction, so jitter near
 * a boundary does not flip it. enable and disable start and stop the sensor.
 */
package orientation;

import android.content.Context;
import android.util.Log;
import android.view.OrientationEventListener;

public class OrientationHelper {

    public interface OrientationListener {
        void onDirectionChanged(int oldDirection, int newDirection);
    }
    
    /**
     * OrientationListener
     */
    private OrientationListener listener;

    private OrientationEventListener sensorListener;

    /**
     * Distinct codes; UNKNOWN holds until the first reading that falls inside a band.
     */
    public static final int UNKNOWN = 79999;

    public static final int PORTRAIT = 80000;

    public static final int REVERSE_PORTRAIT = 80001;

    public static final int LANDSCAPE = 80002;

    public static final int REVERSE_LANDSCAPE = 80003;

    /**
     * initial state
     */
    private int currentDirection = UNKNOWN;

    private int lastDirection = UNKNOWN;

    /**
     * previousOrientation and rawOrientation hold the last two accepted raw angles; -1 means none
     * yet.
     */
    private int previousOrientation;

    private int rawOrientation = -1;

    public OrientationHelper(Context context) {
        sensorListener = new OrientationEventListener(context) {
            @Override
            public void onOrientationChanged(int orientation) {

                Log.d("OrientationHelper", "orientation:" + orientation);

                // Negative readings mean the sensor cannot tell the angle, for example when the
                // device lies flat, and are dropped.
                if (orientation < 0) {
                    return;
                }

                previousOrientation = rawOrientation;
                rawOrientation = orientation;

                int tempLastedDirection = lastDirection;

                // Bands: 0-19 and 341-359 portrait, 160-200 reverse portrait, 70-110 landscape,
                // 250-290 reverse landscape. Each inner test lists every direction except the
                // band's own, so lastDirection becomes the band's direction. Example: at PORTRAIT
                // a reading of 95 gives LANDSCAPE, while 130 lies in no band and changes nothing.
                if ((orientation >= 0 && orientation < 20) || (orientation > 340 && orientation <= 359)) {
                    if (tempLastedDirection == LANDSCAPE || tempLastedDirection == REVERSE_LANDSCAPE
                            || tempLastedDirection == REVERSE_PORTRAIT || tempLastedDirection == UNKNOWN) {
                        lastDirection = PORTRAIT;
                    }
                } else if (orientation >= 160 && orientation <= 200) {
                    if (tempLastedDirection == LANDSCAPE || tempLastedDirection == REVERSE_LANDSCAPE
                            || tempLastedDirection == PORTRAIT || tempLastedDirection == UNKNOWN) {
                        lastDirection = REVERSE_PORTRAIT;
                    }
                } else if (orientation >= 70 && orientation <= 110) {
                    if (tempLastedDirection == PORTRAIT || tempLastedDirection == REVERSE_LANDSCAPE
                            || tempLastedDirection == REVERSE_PORTRAIT || tempLastedDirection == UNKNOWN) {
                        lastDirection = LANDSCAPE;
                    }
                } else if (orientation >= 250 && orientation <= 290) {
                    if (tempLastedDirection == PORTRAIT || tempLastedDirection == REVERSE_PORTRAIT
                            || tempLastedDirection == LANDSCAPE || tempLastedDirection == UNKNOWN) {
                        lastDirection = REVERSE_LANDSCAPE;
                    }
                }

                // The listener is called only on a real change, with the previous and the new
                // direction; currentDirection keeps the previous one.
                if (tempLastedDirection != lastDirection) {

                    currentDirection = tempLastedDirection;

                    if (listener != null) {
                        listener.onDirectionChanged(currentDirection, lastDirection);
                    }
                } else {
                    Log.d("OrientationHelper", "tempLastedDirection: " + tempLastedDirection + ", lastedDirection: "
                            + currentDirection + ", now: " + lastDirection);
                }
            }
        };
    }

    public void setListener(OrientationListener listener) {
        this.listener = listener;
    }

    public int getLastDirectionValue() {
        return lastDirection;
    }

    public void enable() {
        sensorListener.enable();
    }

    public void disable() {
        sensorListener.disable();
    }
}

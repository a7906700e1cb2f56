/*
 * Builds a Handler bound to its own newly started HandlerThread, so posted work runs off the
 * caller's thread; the private constructor makes create() the only way to get one.
 */
package app.camera

import android.os.Handler
import android.os.HandlerThread

class CameraHandler private constructor(thread: HandlerThread) : Handler(thread.looper) {
    companion object {
        fun create(): CameraHandler {
            val thread = HandlerThread("CameraHandler@" + System.currentTimeMillis())
            thread.start()
            return CameraHandler(thread)
        }
    }

    init {
        // Uncaught exceptions on the camera thread are swallowed.
        thread.uncaughtExceptionHandler = Thread.UncaughtExceptionHandler { _, _ -> }
    }
}

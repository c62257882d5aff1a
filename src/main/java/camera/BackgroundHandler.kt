package camera

import android.os.Handler
import android.os.HandlerThread

/**
 * The camera's background thread: the camera device, its capture session and the image reader
 * call back on [handler] while the thread runs.
 */
class BackgroundHandler {
    private var thread: HandlerThread? = null

    var handler: Handler? = null
        private set

    fun startBackgroundThread() {
        thread = HandlerThread("CameraBackground").also {
            it.start()
            handler = Handler(it.looper)
        }
    }

    fun stopBackgroundThread() {
        thread?.quitSafely()
        thread = null
        handler = null
    }
}

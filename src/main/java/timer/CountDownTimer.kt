package timer

import android.os.Handler
import android.os.Looper

/**
 * Counts whole seconds down on the main thread: onTick(total) at once, then once a second with the
 * seconds left, and onFinish when none are left.
 */
class CountDownTimer {

    private val handler = Handler(Looper.getMainLooper())
    private var tick: Runnable? = null

    fun start(totalSeconds: Long, onTick: (Long) -> Unit, onFinish: () -> Unit) {
        cancel()
        var remaining = totalSeconds
        val runnable = object : Runnable {
            override fun run() {
                if (remaining <= 0) {
                    tick = null
                    onFinish()
                    return
                }
                onTick(remaining--)
                handler.postDelayed(this, 1000)
            }
        }
        tick = runnable
        runnable.run()
    }

    fun isRunning(): Boolean = tick != null

    fun cancel() {
        tick?.let { handler.removeCallbacks(it) }
        tick = null
    }
}

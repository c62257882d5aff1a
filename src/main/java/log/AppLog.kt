package log

import app.util.LogUtil

/**
 * Application-level log lines (push, topic subscription), written through LogUtil.
 */
object AppLog {
    fun log(msg: String) {
        LogUtil.debug(AppLog::class.java, msg)
    }
}

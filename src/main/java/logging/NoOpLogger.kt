/*
 * LogSink that drops every message but still keeps the last prefix given.
 */
package logging

internal class NoOpLogger : LogSink {
    /**
     * Stored only; none of the logging methods read it.
     */
    private var prefix = ""

    override fun debug(tag: String, msg: String) {
    }

    override fun info(tag: String, msg: String) {
    }

    override fun error(tag: String, msg: String) {
    }

    override fun setPrefix(prefix: String) {
        this.prefix = prefix
    }
}

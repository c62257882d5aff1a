/*
 * Contract for logging back ends: three levels taking tag and message, plus a prefix setter.
 */
package logging

internal interface LogSink {
    fun debug(tag: String, msg: String)

    fun info(tag: String, msg: String)

    fun error(tag: String, msg: String)

    fun setPrefix(prefix: String)
}

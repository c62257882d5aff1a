/*
 * Static logging facade that forwards each call to one shared LogSink, turning exceptions into
 * message text first. The sink is private and set only at start to NoOpLogger.
 */
package logging

object Log2 {
    private var logger: LogSink = NoOpLogger()

    @JvmStatic
    fun ex(tag: String, e: Exception) {
        logger.info(tag, e.describeException())
    }

    @JvmStatic
    fun info(tag: String, msg: String) {
        logger.info(tag, msg)
    }

    @JvmStatic
    fun debugEx(tag: String, e: Exception) {
        logger.debug(tag, e.describeException())
    }

    @JvmStatic
    fun debug(tag: String, msg: String) {
        logger.debug(tag, msg)
    }

    @JvmStatic
    fun error(tag: String, msg: String) {
        logger.error(tag, msg)
    }

    @JvmStatic
    fun setPrefix(prefix: String) {
        logger.setPrefix(prefix)
    }
}

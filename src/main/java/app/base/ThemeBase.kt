package app.base

import app.config.AppConfig

/**
 * A hospital app's theme and feature switches; the app's ThemeColorMap gives the colours.
 */
abstract class ThemeBase {
    abstract fun getThemes(): Map<String, ConfigValue?>

    /** In-house builds skip the app id in the version check. */
    open fun isInhouse(): Boolean = AppConfig.isInhouse()

    /** The arrival welcome on entering the hospital's area. */
    open fun isEnabled(): Boolean = true

    /** Show the welcome at once instead of asking the server about the arrival first. */
    open fun isAuto(): Boolean = false

    /** Reset the page's viewport after each load in web popups. */
    open fun isViewportResetEnabled(): Boolean = true
}

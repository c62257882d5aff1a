package repository

import app.base.ConfigValue
import app.config.AppConfig

/**
 * Per-hospital settings, from the themes the application gave AppConfig.setThemes.
 */
object ConfigRepository {
    /** The app's own hospital; its theme stands in for codes that have none. */
    private const val APP_CODE = "35100010"

    fun getConfig(code: String): ConfigValue {
        val themes = AppConfig.getThemes()
        return themes[code] ?: themes.getValue(APP_CODE)!!
    }
}

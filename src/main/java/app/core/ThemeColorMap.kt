/*
 * Provides the theme lookup for ThemeBase: a shared singleton whose table maps one key to a
 * ConfigValue built from two hex color strings.
 */
package app.core

import app.base.ConfigValue
import app.base.ThemeBase

class ThemeColorMap private constructor() : ThemeBase() {
    companion object {
        @JvmField
        val instance = ThemeColorMap()

        val themes = hashMapOf<String, ConfigValue?>(
            "35100010" to ConfigValue("#6392DA", "#FDB813", String()),
        )
    }

    override fun getThemes(): Map<String, ConfigValue?> = themes
}

package app.base

/**
 * One hospital's theme: [value] is its main colour ("#rrggbb"), then the accent colour and an
 * extra value.
 */
class ConfigValue(val value: String, val accent: String, val extra: String)

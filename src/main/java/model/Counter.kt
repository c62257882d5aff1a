package model

/**
 * A count, read through [value] (Interval prints it as its limit).
 */
data class Counter(val value: Int)

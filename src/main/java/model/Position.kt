package model

/**
 * A place in an ordered sequence; Interval keeps two of them as its start and end.
 */
data class Position(val index: Int)

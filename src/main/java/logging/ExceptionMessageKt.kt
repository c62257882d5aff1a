/*
 * Gives a loggable message for a nullable exception, with a fixed fallback text.
 */
package logging

internal fun Exception?.describeException(): String {
    return this?.localizedMessage ?: "Unknown Exception"
}

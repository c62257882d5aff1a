/*
 * Four accuracy levels a location request can ask for.
 */
package app.location

enum class Accuracy {
    HIGH, BALANCED, LOW, PASSIVE
}

/*
 * A location source that begins work once given a request.
 */
package app.location

interface LocationProvider {

    fun start(request: LocationRequest)
}

/*
 * Callbacks for per-request results and errors, keyed by request id, and for closing.
 */
package app.webview2

interface BridgeCallback {
    fun onMessage(requestId: Int, result: String)
    fun onError(requestId: Int, error: String)
    fun onClose()
}

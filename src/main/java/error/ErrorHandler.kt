package error

/** What went wrong on a server call. */
enum class ErrorType {
    NETWORK_DISCONNECT,
    UNKNOWN,
}

/**
 * Told of a failed server call (the terms repository reports here); the screen's view model shows it.
 */
interface ErrorHandler {
    fun onErrorOccurred(errorType: ErrorType, responseCode: Int?, msg: String?)
}

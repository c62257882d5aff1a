package telecom.terms

import api.ApiInterface
import error.ErrorHandler
import error.ErrorType
import java.io.IOException
import javax.inject.Inject
import retrofit2.Response
import retrofit2.awaitResponse

/**
 * Loads a carrier's terms from the API. A call that fails before any answer is reported to
 * remoteError and gives null; an answer, whatever its status, is handed back.
 */
class TermListRepository @Inject constructor(private val api: ApiInterface) {

    /** path is the hospital the API is built for (ApiInterface's service key): the same as hospitalCode here. */
    suspend fun fetchTermList(path: String, carrierType: String, remoteError: ErrorHandler, hospitalCode: String): Response<*>? {
        return try {
            api.getTermList(carrierType, hospitalCode).awaitResponse()
        } catch (e: IOException) {
            remoteError.onErrorOccurred(ErrorType.NETWORK_DISCONNECT, null, e.message)
            null
        } catch (e: Exception) {
            remoteError.onErrorOccurred(ErrorType.UNKNOWN, null, e.message)
            null
        }
    }
}

/*
 * Fetches an RSA public key from the server, decodes it and, on success, stores the raw key string
 * on the SMS verification object before returning the decoded key. invoke awaits the Retrofit call
 * and maps each failing path to a Result.failure with its own message. parsePublicKey logs
 * decoding errors and turns them into null.
 */
package app.support

import com.melvirio.mcare.new_framework.http.Model.RSAKeyRes
import com.melvirio.mcare.new_framework.util.SMSVerification.SMSVerificationObject
import api.ApiInterface
import app.util.LogUtil
import crypto.RsaCipher
import retrofit2.awaitResponse
import java.security.PublicKey
import kotlin.coroutines.cancellation.CancellationException

class FetchPublicKeyUseCase(
    private val apiInterface: ApiInterface,
) {

    /**
     * Returns Result.failure with a user-facing message for every error, including exceptions from
     * the call; a cancellation of the calling coroutine goes on to it. The HTTP status code is appended where a response exists.
     */
    suspend operator fun invoke(user: SMSVerificationObject): Result<PublicKey> {
        return try {
            val rsaKeyResult = apiInterface.doGetRSAKey().awaitResponse()

            if (rsaKeyResult.isSuccessful) {
                val response = rsaKeyResult.body()

                // A successful response with a null body gets a message of its own, apart from the
                // one for a key that fails to decode.
                response?.let { data ->
                    val publicKey = parsePublicKey(user, data)

                    publicKey?.let { key ->
                        Result.success(key)
                    } ?: run {
                        Result.failure(Throwable("암호화 공통데이터가 없습니다. 나중에 다시 시도해 주세요.[${rsaKeyResult.code()}]"))
                    }
                } ?: run {
                    Result.failure(Throwable("암호화 관련 데이터가 없습니다. 나중에 다시 시도해 주세요.[${rsaKeyResult.code()}]"))
                }

            } else {
                Result.failure(Throwable("예기치 못한 오류가 발생했습니다. 나중에 다시 시도해 주세요.[${rsaKeyResult.code()}]"))
            }

        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            Result.failure(Throwable("예기치 못한 오류가 발생했습니다. 나중에 다시 시도해 주세요."))
        }
    }

    private fun parsePublicKey(user: SMSVerificationObject, rsaKeyResponse: RSAKeyRes): PublicKey? {
        return try {
            val publicKey = RsaCipher().decodePublicKey(rsaKeyResponse.publicKey)
            // Stored only after decoding succeeds, so a key that fails to parse never reaches the
            // user object.
            user.setPublicKey(rsaKeyResponse.publicKey)
            publicKey
        } catch (e: Exception) {
            LogUtil.errorWithThrowable(FetchPublicKeyUseCase::class.java, "${e.javaClass.simpleName}: ${e.message}", e)
            null
        }
    }
}

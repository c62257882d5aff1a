// Stand-in for the Kakao SDK's error types (ClientError, AuthError and their causes; Kakao's own
// repository, not on Maven Central): only the causes the stand-in reports and the app checks.
package com.kakao.sdk.common.model

enum class ClientErrorCause { Cancelled, NotSupported, TokenNotFound }

enum class AuthErrorCause { AccessDenied }

class ClientError(val reason: ClientErrorCause, msg: String) : RuntimeException(msg)

class AuthError(val statusCode: Int, val reason: AuthErrorCause, msg: String) : RuntimeException(msg)

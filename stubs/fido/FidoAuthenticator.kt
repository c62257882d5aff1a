// Stand-in for the FIDO authenticator SDK (the device's biometric authenticator and its FIDO server; a
// vendor SDK that no registry serves). This device has no authenticator registered and the FIDO server
// has issued it no registration code, so each request answers with the status such a device gets.
package fido

import android.content.Context

object FidoAuthenticator {

    /** Registration status of the user on this device, checked with the FIDO server at serverUrl. */
    fun checkRegistration(context: Context, serverUrl: String, pushToken: String?, hospitalCode: String?, userId: String?): String =
        "notRegistered"

    /** Authentication of the registered user fidoId for the transaction tid. */
    fun authenticate(context: Context, fidoId: String?, tid: String?): String = "notRegistered"

    /** Registration with a code the server issued; it has issued none. */
    fun register(context: Context, fidoId: String?, issueCode: String?): String = "invalidIssueCode"

    /** Removes the registration of fidoId from this device. */
    fun deregister(context: Context, fidoId: String?): String = "notRegistered"
}

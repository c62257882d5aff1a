// Stand-in for firebase-auth's internal token holder type, the secure token service's answer (served by no
// registry here): UserAccount only names it as the type of its token response.
package com.google.android.gms.internal.firebase_auth_api;

public class GetTokenResponse {
}

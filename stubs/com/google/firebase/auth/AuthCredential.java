// Stand-in for Firebase Auth's AuthCredential (com.google.firebase:firebase-auth, not served here):
// a provider's credential, here only the provider and its ID token.
package com.google.firebase.auth;

public class AuthCredential {
    final String provider;
    final String idToken;

    AuthCredential(String provider, String idToken) {
        this.provider = provider;
        this.idToken = idToken;
    }
}

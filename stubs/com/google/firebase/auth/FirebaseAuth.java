// Stand-in for Firebase Auth's FirebaseAuth (firebase-auth, not served here). Nobody is signed in: the
// app's Firebase project knows no Google account here, so a credential sign-in fails, unless a test
// has added the account behind that ID token (addGoogleAccount).
package com.google.firebase.auth;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.HashMap;
import java.util.Map;

public class FirebaseAuth {
    private static final FirebaseAuth instance = new FirebaseAuth();

    private final Map<String, FirebaseUser> googleAccounts = new HashMap<>();
    private FirebaseUser currentUser;

    public static FirebaseAuth getInstance() {
        return instance;
    }

    /** Tests only: the Google account whose ID token the project accepts. */
    public void addGoogleAccount(String idToken, FirebaseUser user) {
        googleAccounts.put(idToken, user);
    }

    public Task<AuthResult> signInWithCredential(AuthCredential credential) {
        FirebaseUser user = credential.idToken == null ? null : googleAccounts.get(credential.idToken);
        if (user == null) {
            return Tasks.forException(new IllegalArgumentException("The " + credential.provider + " credential is not valid for this project"));
        }
        currentUser = user;
        return Tasks.forResult(new AuthResult(user));
    }

    public FirebaseUser getCurrentUser() {
        return currentUser;
    }

    public void signOut() {
        currentUser = null;
    }
}

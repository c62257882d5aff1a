// Stand-in for firebase-auth's internal token holder type (served by no registry here): UserAccount only names
// it as the type of its token provider.
package com.google.android.gms.internal.firebase_auth_api;

public class cn {
}

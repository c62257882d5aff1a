// Stand-in for Firebase Performance Monitoring's URL-connection instrumentation (firebase-perf is served by no
// registry here): with no monitoring to report to, it hands the connection back as it is.
package com.google.firebase.perf.network;

public final class FirebasePerfUrlConnection {
    private FirebasePerfUrlConnection() {
    }

    public static Object instrument(Object connection) {
        return connection;
    }
}

// Stand-in for Firebase Performance Monitoring's URL-connection instrumentation (firebase-perf is served by no
// registry here): with no monitoring to report to, it hands the connection back as it is, and opens the URL's stream.
package com.google.firebase.perf.network;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

public final class FirebasePerfUrlConnection {
    private FirebasePerfUrlConnection() {
    }

    public static Object instrument(Object connection) {
        return connection;
    }

    public static InputStream openStream(URL url) throws IOException {
        return url.openStream();
    }
}

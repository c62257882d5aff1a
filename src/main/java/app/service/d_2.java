package app.service;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * The process-wide set of library versions that ServiceInfo appends to its summary. It stands in for
 * firebase-common's GlobalLibraryVersionRegistrar, whose version set is package-private there.
 */
final class d_2 {
    private static final d_2 INSTANCE = new d_2();
    private final Set<f_2> versions = new LinkedHashSet<>();

    static d_2 a() {
        return INSTANCE;
    }

    Set<f_2> b() {
        synchronized (versions) {
            return Collections.unmodifiableSet(new LinkedHashSet<>(versions));
        }
    }
}

package app.service;

public final class VersionProvider {

    public static String version() {
        // Returns null instead of failing when that class is absent at runtime.
        try {
            return rf.g_2.f.toString();
        } catch (NoClassDefFoundError unused) {
            return null;
        }
    }
}

/*
 * Returns the Kotlin runtime's version string, or null when Kotlin's standard library is missing
 * at runtime.
 */
package app.service;

public final class VersionProvider {

    public static String version() {
        try {
            return kotlin.KotlinVersion.CURRENT.toString();
        } catch (NoClassDefFoundError unused) {
            return null;
        }
    }
}

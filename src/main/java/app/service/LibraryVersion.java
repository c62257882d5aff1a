package app.service;

/**
 * A library name and version, as the components above register and read them. It stands in for
 * firebase-common's LibraryVersion, which is package-private there and so out of this package's reach.
 */
final class LibraryVersion {
    private final String name;
    private final String version;

    private LibraryVersion(String name, String version) {
        this.name = name;
        this.version = version;
    }

    static LibraryVersion create(String name, String version) {
        return new LibraryVersion(name, version);
    }

    String getLibraryName() {
        return name;
    }

    String getVersion() {
        return version;
    }
}

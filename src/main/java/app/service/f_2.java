package app.service;

/**
 * A library name and version, as the components above register and read them. It stands in for
 * firebase-common's LibraryVersion, which is package-private there and so out of this package's reach.
 */
final class f_2 {
    private final String name;
    private final String version;

    private f_2(String name, String version) {
        this.name = name;
        this.version = version;
    }

    static f_2 a(String name, String version) {
        return new f_2(name, version);
    }

    String b() {
        return name;
    }

    String c() {
        return version;
    }
}

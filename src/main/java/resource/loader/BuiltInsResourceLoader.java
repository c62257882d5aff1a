/*
 * Opens a classpath resource as an InputStream, falling back to the system class loader when this
 * class has none. The URL connection is wrapped by Firebase Performance instrumentation and opened
 * with caching disabled, and any failure is rethrown unchecked.
 */
package resource.loader;

import com.google.firebase.perf.network.FirebasePerfUrlConnection;

import kotlin.jvm.internal.Intrinsics;

import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

public final class BuiltInsResourceLoader {


    public final InputStream loadResource(String path) {
        try {
            Intrinsics.checkNotNullParameter(path, "path");
            ClassLoader classLoader = BuiltInsResourceLoader.class.getClassLoader();
            if (classLoader == null) {
                return ClassLoader.getSystemResourceAsStream(path);
            }
            URL resource = classLoader.getResource(path);
            // A missing resource yields null, not an exception.
            if (resource == null) {
                return null;
            }
            URLConnection connection = (URLConnection) FirebasePerfUrlConnection.instrument(resource.openConnection());
            // Caching is disabled so the connection does not reuse a cached copy of the resource.
            connection.setUseCaches(false);
            return connection.getInputStream();
        } catch (Throwable thrown) {
            // Checked exceptions such as IOException leave this method without being declared.
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows any throwable, including checked ones, without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}

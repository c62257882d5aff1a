/*
 * Builds components that add LibraryVersion entries to the container's set, which ServiceInfo
 * later joins into its user-agent string.
 */
package app.service;

import android.content.Context;

import com.google.firebase.components.Component;
import com.google.firebase.components.Dependency;

public class ServiceRegistrar {

    public interface ContextResolver<T> {
        String resolve(T t);
    }

    /**
     * Requires a Context in the container; the resolver turns that Context into the version
     * string.
     */
    public static Component<?> contextService(String libraryName, ContextResolver<Context> contextResolver) {
        return Component.intoSetBuilder(LibraryVersion.class).add(Dependency.required(Context.class)).factory(NamedServiceFactory.create(libraryName, contextResolver)).build();
    }

    public static Component<?> service(String libraryName, String version) {
        return Component.intoSet(LibraryVersion.create(libraryName, version), LibraryVersion.class);
    }
}

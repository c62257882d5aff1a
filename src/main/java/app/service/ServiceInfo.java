/*
 * Publishes a user-agent string of space-separated name/version pairs. It combines the
 * LibraryVersion set injected through descriptor() with whatever GlobalLibraryVersionRegistrar
 * holds at the moment getUserAgent runs.
 */
package app.service;

import java.util.Iterator;
import java.util.Set;

import com.google.firebase.platforminfo.UserAgentPublisher;

import com.google.firebase.components.Component;
import com.google.firebase.components.Dependency;

public class ServiceInfo implements UserAgentPublisher {
    private final String summary;
    private final GlobalLibraryVersionRegistrar source;

    /**
     * The injected set is formatted once here; the registry is read again on every call to getUserAgent().
     */
    ServiceInfo(Set<LibraryVersion> set, GlobalLibraryVersionRegistrar registry) {
        this.summary = formatEntries(set);
        this.source = registry;
    }

    /**
     * Declares a dependency on the whole LibraryVersion set, which is exactly what ServiceFactory
     * requests from the container with setOf.
     */
    public static Component<UserAgentPublisher> descriptor() {
        return Component.builder(UserAgentPublisher.class)
                .add(Dependency.setOf(LibraryVersion.class))
                .factory(ServiceFactory.getInstance()).build();
    }

    // Joins the entries as "name/version" pairs separated by spaces
    private static String formatEntries(Set<LibraryVersion> set) {
        StringBuilder sb = new StringBuilder();
        Iterator<LibraryVersion> it = set.iterator();
        while (it.hasNext()) {
            LibraryVersion info = it.next();
            sb.append(info.getLibraryName());
            sb.append('/');
            sb.append(info.getVersion());
            if (it.hasNext()) {
                sb.append(' ');
            }
        }
        return sb.toString();
    }

    @Override
    public String getUserAgent() {
        if (this.source.getRegisteredVersions().isEmpty()) {
            return this.summary;
        }
        // Example: injected entries a/1 and b/2 plus registry entry c/3 give "a/1 b/2 c/3". If the
        // injected set was empty, the result starts with a space. Order within each part follows
        // the sets' iteration order.
        return this.summary + " " + formatEntries(this.source.getRegisteredVersions());
    }
}

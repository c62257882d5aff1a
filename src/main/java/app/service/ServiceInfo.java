package app.service;

import java.util.Iterator;
import java.util.Set;

import app.service.d_2;
import app.service.f_2;
import com.google.firebase.platforminfo.UserAgentPublisher;

import com.google.firebase.components.Component;
import com.google.firebase.components.Dependency;

public class ServiceInfo implements UserAgentPublisher {
    private final String summary;
    private final d_2 source;

    /**
     * The injected set is formatted once here; the registry is read again on every call to a().
     */
    ServiceInfo(Set<f_2> set, d_2 registry) {
        this.summary = formatEntries(set);
        this.source = registry;
    }

    public static Component<UserAgentPublisher> descriptor() {
        return Component.builder(UserAgentPublisher.class)
                .add(Dependency.setOf(f_2.class))
                .factory(ServiceFactory.getInstance()).build();
    }

    // Joins the entries as "name/version" pairs separated by spaces
    private static String formatEntries(Set<f_2> set) {
        // An empty set yields an empty string.
        StringBuilder sb = new StringBuilder();
        Iterator<f_2> it = set.iterator();
        while (it.hasNext()) {
            f_2 info = it.next();
            sb.append(info.b());
            sb.append('/');
            sb.append(info.c());
            if (it.hasNext()) {
                sb.append(' ');
            }
        }
        return sb.toString();
    }

    @Override
    public String getUserAgent() {
        // With an empty registry the summary is returned alone, so no trailing space is added.
        if (this.source.b().isEmpty()) {
            return this.summary;
        }
        return this.summary + " " + formatEntries(this.source.b());
    }
}

package app.service;

import java.util.Iterator;
import java.util.Set;

import app.service.d_2;
import app.service.f_2;
import app.service.i_2;

import u8.q_2;

public class ServiceInfo implements i_2 {
    private final String summary;
    private final d_2 source;

    /**
     * The injected set is formatted once here; the registry is read again on every call to a().
     */
    ServiceInfo(Set<f_2> set, d_2 registry) {
        this.summary = formatEntries(set);
        this.source = registry;
    }

    public static u8.d_2<i_2> descriptor() {
        return u8.d_2.a(i_2.class)
                .b(q_2.k(f_2.class))
                .f(ServiceFactory.getInstance()).d();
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
    public String a() {
        // With an empty registry the summary is returned alone, so no trailing space is added.
        if (this.source.b().isEmpty()) {
            return this.summary;
        }
        return this.summary + " " + formatEntries(this.source.b());
    }
}

package app.service;

import android.content.Context;

import app.service.f_2;

import com.google.firebase.components.Component;
import com.google.firebase.components.Dependency;

public class ServiceRegistrar {

    public interface ContextResolver<T> {
        String resolve(T t);
    }

    /**
     * Used when the value depends on the Context from the container, so it is resolved through
     * NamedServiceFactory.
     */
    public static Component<?> contextService(String str, ContextResolver<Context> contextResolver) {
        return Component.intoSetBuilder(f_2.class).add(Dependency.required(Context.class)).factory(NamedServiceFactory.create(str, contextResolver)).build();
    }

    /**
     * Used when both strings are known up front, so a ready value is registered.
     */
    public static Component<?> service(String str, String str2) {
        return Component.intoSet(f_2.a(str, str2), f_2.class);
    }
}

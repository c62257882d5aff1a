package app.service;

import android.content.Context;

import app.service.f_2;

import u8.d_2;
import u8.q_2;

public class ServiceRegistrar {

    public interface ContextResolver<T> {
        String resolve(T t);
    }

    /**
     * Used when the value depends on the Context from the container, so it is resolved through
     * NamedServiceFactory.
     */
    public static d_2<?> contextService(String str, ContextResolver<Context> contextResolver) {
        return d_2.h(f_2.class).b(q_2.i(Context.class)).f(NamedServiceFactory.create(str, contextResolver)).d();
    }

    /**
     * Used when both strings are known up front, so a ready value is registered.
     */
    public static d_2<?> service(String str, String str2) {
        return d_2.g(f_2.a(str, str2), f_2.class);
    }
}

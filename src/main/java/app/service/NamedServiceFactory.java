package app.service;

import android.content.Context;

import app.service.f_2;

import u8.e_2;
import u8.h_2;

/**
 * The name is fixed when the factory is created; the second value is resolved again from the
 * container's Context each time a() runs.
 */
final class NamedServiceFactory implements h_2 {
    private final String name;
    private final ServiceRegistrar.ContextResolver<Context> resolver;

    private NamedServiceFactory(String str, ServiceRegistrar.ContextResolver<Context> contextResolver) {
        this.name = str;
        this.resolver = contextResolver;
    }

    public static h_2 create(String str, ServiceRegistrar.ContextResolver<Context> contextResolver) {
        return new NamedServiceFactory(str, contextResolver);
    }

    @Override
    public Object a(e_2 container) {
        return f_2.a(this.name, this.resolver.resolve((Context) container.a(Context.class)));
    }
}

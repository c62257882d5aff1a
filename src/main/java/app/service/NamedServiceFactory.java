package app.service;

import android.content.Context;

import app.service.f_2;

import com.google.firebase.components.ComponentContainer;
import com.google.firebase.components.ComponentFactory;

/**
 * The name is fixed when the factory is created; the second value is resolved again from the
 * container's Context each time a() runs.
 */
final class NamedServiceFactory implements ComponentFactory {
    private final String name;
    private final ServiceRegistrar.ContextResolver<Context> resolver;

    private NamedServiceFactory(String str, ServiceRegistrar.ContextResolver<Context> contextResolver) {
        this.name = str;
        this.resolver = contextResolver;
    }

    public static ComponentFactory create(String str, ServiceRegistrar.ContextResolver<Context> contextResolver) {
        return new NamedServiceFactory(str, contextResolver);
    }

    @Override
    public Object create(ComponentContainer container) {
        return f_2.a(this.name, this.resolver.resolve((Context) container.get(Context.class)));
    }
}

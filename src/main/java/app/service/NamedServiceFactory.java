package app.service;

import android.content.Context;

import com.google.firebase.components.ComponentContainer;
import com.google.firebase.components.ComponentFactory;

/**
 * The name is fixed when the factory is created; the second value is resolved again from the
 * container's Context each time create() runs.
 */
final class NamedServiceFactory implements ComponentFactory {
    private final String name;
    private final ServiceRegistrar.ContextResolver<Context> resolver;

    private NamedServiceFactory(String libraryName, ServiceRegistrar.ContextResolver<Context> contextResolver) {
        this.name = libraryName;
        this.resolver = contextResolver;
    }

    public static ComponentFactory create(String libraryName, ServiceRegistrar.ContextResolver<Context> contextResolver) {
        return new NamedServiceFactory(libraryName, contextResolver);
    }

    @Override
    public Object create(ComponentContainer container) {
        return LibraryVersion.create(this.name, this.resolver.resolve(container.get(Context.class)));
    }
}

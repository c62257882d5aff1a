/*
 * Builds one ServiceInfo per container from every LibraryVersion the container has collected plus
 * the global registrar. Every getInstance call returns the same factory.
 */
package app.service;

import com.google.firebase.components.ComponentContainer;
import com.google.firebase.components.ComponentFactory;

final class ServiceFactory implements ComponentFactory {
    private static final ServiceFactory instance = new ServiceFactory();

    private ServiceFactory() {
    }

    public static ComponentFactory getInstance() {
        return instance;
    }

    @Override
    public Object create(ComponentContainer container) {
        return new ServiceInfo(container.setOf(LibraryVersion.class), GlobalLibraryVersionRegistrar.getInstance());
    }
}

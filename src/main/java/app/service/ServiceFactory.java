package app.service;

import app.service.d_2;
import app.service.f_2;

import com.google.firebase.components.ComponentContainer;
import com.google.firebase.components.ComponentFactory;

/**
 * Stateless, so one shared instance serves every request for the summary.
 */
final class ServiceFactory implements ComponentFactory {
    private static final ServiceFactory instance = new ServiceFactory();

    private ServiceFactory() {
    }

    public static ComponentFactory getInstance() {
        return instance;
    }

    @Override
    public Object create(ComponentContainer container) {
        return new ServiceInfo(container.setOf(f_2.class), d_2.a());
    }
}

package app.service;

import app.service.d_2;
import app.service.f_2;

import u8.e_2;
import u8.h_2;

/**
 * Stateless, so one shared instance serves every request for the summary.
 */
final class ServiceFactory implements h_2 {
    private static final ServiceFactory instance = new ServiceFactory();

    private ServiceFactory() {
    }

    public static h_2 getInstance() {
        return instance;
    }

    @Override
    public Object a(e_2 container) {
        return new ServiceInfo(container.d(f_2.class), d_2.a());
    }
}

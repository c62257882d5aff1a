package app.proxy;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.util.List;
import java.util.Map;

import kotlin.Lazy;

/**
 * Every proxied call is handed to ProxyDispatcher.dispatch along with the state captured at
 * construction. This class holds no dispatch logic itself.
 */
class ProxyHandler implements InvocationHandler {
	private final Map methodMap;
	private final Class interfaceType;
	private final Lazy target;
	private final Lazy fallback;
	private final List mappings;

	public ProxyHandler(Class interfaceType, Map methodMap, Lazy target, Lazy fallback, List mappings) {
		this.interfaceType = interfaceType;
		this.methodMap = methodMap;
		this.target = target;
		this.fallback = fallback;
		this.mappings = mappings;
	}

	@Override
	public Object invoke(Object proxy, Method method, Object[] args) {
		return ProxyDispatcher.dispatch(interfaceType, methodMap, target, fallback, mappings, proxy, method, args);
	}
}

/*
 * Forwards every reflective call made on a proxy instance to ProxyDispatcher.dispatch, passing
 * along the interface type, method map, lazy toString and hashCode values and mapping list
 * captured at construction.
 */
package app.proxy;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.util.List;
import java.util.Map;

import kotlin.Lazy;

class ProxyHandler implements InvocationHandler {
	private final Map methodMap;
	private final Class interfaceType;
	private final Lazy toStringValue;
	private final Lazy hashCodeValue;
	private final List mappings;

	public ProxyHandler(Class interfaceType, Map methodMap, Lazy toStringValue, Lazy hashCodeValue, List mappings) {
		this.interfaceType = interfaceType;
		this.methodMap = methodMap;
		this.toStringValue = toStringValue;
		this.hashCodeValue = hashCodeValue;
		this.mappings = mappings;
	}

	@Override
	public Object invoke(Object proxy, Method method, Object[] args) {
		// The handler keeps no state of its own and adds nothing to the arguments, so each call's
		// result comes entirely from the dispatcher.
		return ProxyDispatcher.dispatch(interfaceType, methodMap, toStringValue, hashCodeValue, mappings, proxy, method, args);
	}
}

package app.proxy;

import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import kotlin.Lazy;

/**
 * Answers the calls on an annotation instance made by a proxy: its type, its lazily built text and
 * hash, equality member by member, and each member's value by name.
 */
final class ProxyDispatcher {
	private ProxyDispatcher() {
	}

	static Object dispatch(Class interfaceType, Map methodMap, Lazy toStringValue, Lazy hashCodeValue, List mappings,
						   Object proxy, Method method, Object[] args) {
		String name = method.getName();
		if (name.equals("annotationType")) {
			return interfaceType;
		} else if (name.equals("toString")) {
			return toStringValue.getValue();
		} else if (name.equals("hashCode")) {
			return hashCodeValue.getValue();
		} else if (name.equals("equals") && args != null && args.length == 1) {
			return sameValues(interfaceType, methodMap, mappings, args[0]);
		} else if (methodMap.containsKey(name)) {
			return methodMap.get(name);
		}
		throw new UnsupportedOperationException("Method is not supported: " + method);
	}

	private static boolean sameValues(Class interfaceType, Map methodMap, List mappings, Object other) {
		if (!interfaceType.isInstance(other)) {
			return false;
		}
		for (Object item : mappings) {
			Method member = (Method) item;
			try {
				if (!Arrays.deepEquals(new Object[]{methodMap.get(member.getName())}, new Object[]{member.invoke(other)})) {
					return false;
				}
			} catch (ReflectiveOperationException e) {
				return false;
			}
		}
		return true;
	}
}

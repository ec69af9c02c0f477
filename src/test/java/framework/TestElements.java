package framework;

import java.lang.reflect.Array;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Proxy;

/**
 * Makes in-memory elements for the tests: the handler answers the calls it knows, and a null
 * answer becomes 0, false, an empty array or null. Equality is identity.
 */
public class TestElements
{
	public static <T> T create(Class<T> type, final InvocationHandler answers)
	{
		// The proxy implements only type and is made with type's class loader.
		return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] {type}, new InvocationHandler()
		{
			public Object invoke(Object proxy, java.lang.reflect.Method method, Object[] args) throws Throwable
			{
				// equals and hashCode never reach the handler, so two elements are equal only when
				// they are the same proxy.
				if (method.getName().equals("equals"))
					return proxy == args[0];
				if (method.getName().equals("hashCode"))
					return System.identityHashCode(proxy);
				Object answer = answers.invoke(proxy, method, args);
				Class<?> returnType = method.getReturnType();
				// A non-null answer must have the boxed return type, or the proxy throws
				// ClassCastException.
				if (answer != null || returnType == void.class)
					return answer;
				// Other primitive return types must be answered by the handler; a null there makes
				// the proxy throw NullPointerException.
				if (returnType == int.class)
					return 0;
				if (returnType == boolean.class)
					return false;
				if (returnType.isArray())
					return Array.newInstance(returnType.getComponentType(), 0);
				return null;
			}
		}));
	}
}

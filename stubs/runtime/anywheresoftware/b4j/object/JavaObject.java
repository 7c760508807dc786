// Stand-in for the JavaObject library: calls methods and constructors by name through reflection.
package anywheresoftware.b4j.object;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.BA;

import java.lang.reflect.Array;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class JavaObject extends AbsObjectWrapper<Object> {
	private static Object[] args(Object[] a) {
		return a == null ? new Object[0] : a;
	}

	private static boolean fits(Class<?>[] types, Object[] a) {
		if (types.length != a.length)
			return false;
		for (int i = 0; i < a.length; i++) {
			Class<?> t = types[i].isPrimitive() ? Array.get(Array.newInstance(types[i], 1), 0).getClass() : types[i];
			if (a[i] != null && !t.isInstance(a[i]))
				return false;
		}
		return true;
	}

	public Object RunMethod(String name, Object[] a) throws Exception {
		a = args(a);
		for (Class<?> c = getObject().getClass(); c != null; c = c.getSuperclass())
			for (Method m : c.getDeclaredMethods())
				if (m.getName().equals(name) && fits(m.getParameterTypes(), a)) {
					m.setAccessible(true);
					try {
						return m.invoke(getObject(), a);
					} catch (InvocationTargetException e) {
						throw BA.unchecked(e.getCause());
					}
				}
		throw new NoSuchMethodException(name);
	}

	public JavaObject InitializeArray(String className, Object[] values) throws ClassNotFoundException {
		Object array = Array.newInstance(Class.forName(className), values.length);
		for (int i = 0; i < values.length; i++)
			Array.set(array, i, values[i]);
		setObject(array);
		return this;
	}

	public JavaObject InitializeNewInstance(String className, Object[] a) throws Exception {
		a = args(a);
		for (Constructor<?> c : Class.forName(className).getConstructors())
			if (fits(c.getParameterTypes(), a)) {
				setObject(c.newInstance(a));
				return this;
			}
		throw new NoSuchMethodException(className);
	}
}

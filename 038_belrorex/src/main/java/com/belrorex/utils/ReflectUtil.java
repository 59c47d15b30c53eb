package com.belrorex.utils;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

import org.apache.log4j.Logger;

/**
 * Reads and writes bean properties by their path ("custContact.luTitle.name", in either case of
 * first letters), and dumps objects for the logs.
 */
public class ReflectUtil {

	private static final Logger logger = Logger.getLogger(ReflectUtil.class);

	private ReflectUtil() {
	}

	/**
	 * Follows the getters (getX or isX) along the dotted path; null when a step is null or fails.
	 */
	public static Object getDaoFieldValueThruPath(Object bean, String path) {
		Object current = bean;
		try {
			for (String field : path.split("\\.")) {
				if (current == null) {
					return null;
				}
				current = getter(current.getClass(), field).invoke(current);
			}
			return current;
		} catch (Exception e) {
			logger.error("cannot read " + path + " on " + bean, unwrap(e));
			return null;
		}
	}

	/**
	 * Follows the path up to its last field and calls that field's setter taking the given type.
	 * A failure is logged and leaves the bean unchanged.
	 */
	public static void setDaoFieldValueThruPath(Object bean, String path, Object value, Class<?> type) {
		int last = path.lastIndexOf('.');
		Object target = last < 0 ? bean : getDaoFieldValueThruPath(bean, path.substring(0, last));
		String field = path.substring(last + 1);
		if (target == null) {
			logger.error("cannot write " + path + " on " + bean + ": no object at " + path.substring(0, Math.max(last, 0)));
			return;
		}
		try {
			target.getClass().getMethod("set" + StringUtil.upFirstChar(field), type).invoke(target, value);
		} catch (Exception e) {
			logger.error("cannot write " + path + " on " + bean, unwrap(e));
		}
	}

	/**
	 * The class name and every non-static field with its value, superclass fields included:
	 * "Foo[a=1, b=null]".
	 */
	public static String toString(Object o) {
		if (o == null) {
			return "null";
		}
		StringBuilder out = new StringBuilder(o.getClass().getName()).append('[');
		boolean first = true;
		for (Class<?> c = o.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
			for (Field f : c.getDeclaredFields()) {
				if (Modifier.isStatic(f.getModifiers())) {
					continue;
				}
				if (!first) {
					out.append(", ");
				}
				first = false;
				out.append(f.getName()).append('=');
				try {
					f.setAccessible(true);
					out.append(f.get(o));
				} catch (Exception e) {
					out.append('?');
				}
			}
		}
		return out.append(']').toString();
	}

	private static Method getter(Class<?> c, String field) throws NoSuchMethodException {
		String name = StringUtil.upFirstChar(field);
		try {
			return c.getMethod("get" + name);
		} catch (NoSuchMethodException e) {
			return c.getMethod("is" + name);
		}
	}

	private static Throwable unwrap(Exception e) {
		return e instanceof InvocationTargetException ? ((InvocationTargetException) e).getTargetException() : e;
	}
}

/*
 * Hands out one instance per class, built with its no-argument constructor on first request and
 * kept in a map; app, UI-session and HTTP-session lookups, with or without a class loader, all
 * return that same instance.
 */
package com.belrorex.common.utils;

import java.lang.reflect.Constructor;
import java.util.HashMap;
import java.util.Map;

/**
 * Test stand-in for the fragment's provider (the fragment is not on the test class path): one
 * instance per class.
 */
public class SingletonProviderGenericImpl implements ISingletonProviderGeneric {
	private static final SingletonProviderGenericImpl instance = new SingletonProviderGenericImpl();
	/**
	 * Filled lazily and never cleared.
	 */
	private final Map<Class<?>, Object> singletons = new HashMap<Class<?>, Object>();

	public static SingletonProviderGenericImpl getInstance() {
		return instance;
	}

	/**
	 * Synchronized so two threads asking for the same class at once cannot each build one.
	 */
	@Override
	public synchronized Object getAppInstanceInternal(Class<?> clazz) {
		Object o = singletons.get(clazz);
		if (o == null) {
			try {
				Constructor<?> c = clazz.getDeclaredConstructor();
				// Lets classes with private constructors be built.
				c.setAccessible(true);
				o = c.newInstance();
			} catch (Exception e) {
				// Any failure to build, such as a missing no-argument constructor, is rethrown
				// unchecked.
				throw new RuntimeException(e);
			}
			singletons.put(clazz, o);
		}
		return o;
	}

	@Override
	public Object getAppInstanceInternal(Class<?> clazz, ClassLoader loader) {
		return getAppInstanceInternal(clazz);
	}

	@Override
	public Object getUiSessionInstanceInternal(Class<?> clazz) {
		return getAppInstanceInternal(clazz);
	}

	@Override
	public Object getUiSessionInstanceInternal(Class<?> clazz, ClassLoader loader) {
		return getAppInstanceInternal(clazz);
	}

	@Override
	public Object getHttpSessionInstanceInternal(Class<?> clazz) {
		return getAppInstanceInternal(clazz);
	}

	@Override
	public Object getHttpSessionInstanceInternal(Class<?> clazz, ClassLoader loader) {
		return getAppInstanceInternal(clazz);
	}
}

/*
 * Forwards every static getter to one ISingletonProviderGeneric, which is fetched by reflection on
 * the first call. The method chosen picks the scope: application, UI session or HTTP session.
 * newImplementation is separate: it builds a fresh Impl object for an abstract factory class, and
 * those factories cache the result themselves.
 */
package com.belrorex.common.utils;

import java.lang.reflect.Method;

/**
 * Static entry to the singleton provider. The implementation, SingletonProviderGenericImpl, comes
 * from the fragment attached to this bundle and is found by name.
 */
public abstract class SingletonProviderGeneric {

	private static ISingletonProviderGeneric impl;

	/**
	 * Lazy and synchronized, so one provider is fetched even when first calls run concurrently. If
	 * the fetch fails, impl stays null and every later call tries again and throws again.
	 */
	private static synchronized ISingletonProviderGeneric getImpl() {
		if (impl == null) {
			try {
				// The name is this class's name plus Impl, loaded through this class's own loader,
				// so the class must be visible there.
				Class<?> cl = SingletonProviderGeneric.class.getClassLoader().loadClass(SingletonProviderGeneric.class.getName() + "Impl");
				// The instance comes from a public static no-argument getInstance, not from a
				// constructor. A result that is not an ISingletonProviderGeneric fails the cast
				// and is wrapped by the catch below.
				Method getInstance = cl.getMethod("getInstance");
				impl = (ISingletonProviderGeneric) getInstance.invoke(null);
			} catch (Exception e) {
				throw new IllegalStateException("No implementation for " + SingletonProviderGeneric.class.getName(), e);
			}
		}
		return impl;
	}

	public static Object getAppInstance4Class(Class<?> clazz) {
		return getImpl().getAppInstanceInternal(clazz);
	}

	/**
	 * The loader overloads pass the ClassLoader through unchanged; what it is used for is up to
	 * the provider.
	 */
	public static Object getAppInstance4Class(Class<?> clazz, ClassLoader loader) {
		return getImpl().getAppInstanceInternal(clazz, loader);
	}

	public static Object getUiSessionInstance4Class(Class<?> clazz) {
		return getImpl().getUiSessionInstanceInternal(clazz);
	}

	public static Object getUiSessionInstance4Class(Class<?> clazz, ClassLoader loader) {
		return getImpl().getUiSessionInstanceInternal(clazz, loader);
	}

	public static Object getHttpSessionInstance4Class(Class<?> clazz) {
		return getImpl().getHttpSessionInstanceInternal(clazz);
	}

	public static Object getHttpSessionInstance4Class(Class<?> clazz, ClassLoader loader) {
		return getImpl().getHttpSessionInstanceInternal(clazz, loader);
	}

	/** Creates the fragment's <Name>Impl of an abstract class, through the abstract class's loader. */
	public static Object newImplementation(Class<?> clazz) {
		try {
			// Loads the Impl through the given class's own loader, so the Impl must be reachable
			// from that loader.
			Class<?> cl = clazz.getClassLoader().loadClass(clazz.getName() + "Impl");
			java.lang.reflect.Constructor<?> c = cl.getDeclaredConstructor();
			// setAccessible allows a private or package-private no-argument constructor. Each call
			// builds a new object.
			c.setAccessible(true);
			return c.newInstance();
		} catch (Exception e) {
			throw new IllegalStateException("No implementation for " + clazz.getName(), e);
		}
	}
}

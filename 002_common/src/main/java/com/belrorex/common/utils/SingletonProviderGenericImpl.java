/*
 * Holds one lazily built object per requested class for the whole application, in a single map
 * that every lookup shares. The app, UI-session and HTTP-session variants all route to the same
 * loader-based lookup, so every scope hands back the same object. A missing entry is created by
 * loading the class by its canonical name and calling its first declared constructor with no
 * arguments, even if that constructor is private.
 */
package com.belrorex.common.utils;

import java.lang.reflect.Constructor;
import java.text.MessageFormat;
import java.util.HashMap;
import java.util.Map;

public class SingletonProviderGenericImpl implements ISingletonProviderGeneric {

	private SingletonProviderGenericImpl() {
	};

	private final Map<Class<?>, Object> singletons = new HashMap<Class<?>, Object>();

	private static SingletonProviderGenericImpl instance;

	/**
	 * Class-level locking keeps two threads from each creating a provider on first use.
	 */
	public synchronized static SingletonProviderGenericImpl getInstance() {
		if (instance == null)
			instance = new SingletonProviderGenericImpl();
		return instance;
	}

	/**
	 * Defaults the loader to the one that loaded this provider class.
	 */
	public synchronized Object getAppInstanceInternal(Class<?> clazz) {
		ClassLoader loader = SingletonProviderGenericImpl.class.getClassLoader();
		return getAppInstanceInternal(clazz, loader);
	}

	@Override
	public Object getUiSessionInstanceInternal(Class<?> clazz) {
		return getAppInstanceInternal(clazz);
	}

	@Override
	public Object getHttpSessionInstanceInternal(Class<?> clazz) {
		return getAppInstanceInternal(clazz);
	}

	@Override
	public synchronized Object getAppInstanceInternal(Class<?> clazz, ClassLoader loader) {
		// The map is keyed by the requested Class, not the loaded one, so a later call with
		// another loader still returns the cached object.
		Object instance = singletons.get(clazz);
		if (instance == null) {
			try {
				Class<?> cl = loader.loadClass(clazz.getCanonicalName());
				// Only the first declared constructor is tried, with no arguments; a class whose
				// first constructor needs parameters fails here and surfaces as the
				// RuntimeException below.
				Constructor<?> constr = cl.getDeclaredConstructors()[0];
				constr.setAccessible(Boolean.TRUE.booleanValue());
				instance = constr.newInstance();
			} catch (Throwable throwable) {
				String txt = "Could not load implementation for {0}";
				String msg = MessageFormat.format(txt, clazz.getCanonicalName());
				throw new RuntimeException(msg, throwable);
			}
			singletons.put(clazz, instance);
		}
		return instance;
	}

	@Override
	public Object getHttpSessionInstanceInternal(Class<?> clazz, ClassLoader loader) {
		return getAppInstanceInternal(clazz, loader);
	}

	@Override
	public Object getUiSessionInstanceInternal(Class<?> clazz, ClassLoader loader) {
		return getAppInstanceInternal(clazz, loader);
	}

}

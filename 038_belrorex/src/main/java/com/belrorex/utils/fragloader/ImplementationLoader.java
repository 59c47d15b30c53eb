package com.belrorex.utils.fragloader;

import java.text.MessageFormat;

/**
 * Creates the implementation of an abstract factory that a fragment supplies: the class named like
 * the type with "Impl" appended, loaded by the type's class loader (a fragment shares its host's).
 */
public class ImplementationLoader {

	private ImplementationLoader() {
	}

	/**
	 * A new instance of &lt;type name&gt;Impl made with its no-argument constructor.
	 *
	 * @throws RuntimeException when the class is missing or cannot be instantiated
	 */
	public static Object newInstance(Class<?> type) {
		String name = type.getName() + "Impl";
		try {
			Class<?> impl = type.getClassLoader().loadClass(name);
			java.lang.reflect.Constructor<?> constructor = impl.getDeclaredConstructor();
			constructor.setAccessible(true);
			return constructor.newInstance();
		} catch (Exception | LinkageError e) {
			throw new RuntimeException(MessageFormat.format("Could not load implementation {0} of {1}", name,
					type.getName()), e);
		}
	}
}

package com.belrorex.data.pool;

import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicLong;

import com.belrorex.interfaces.IClient;

/**
 * The pooled clients of one class, by key. An unsaved (volatile) client's key starts with
 * {@link #VOLATILE_PREFIX}, as the back-end names objects it has not stored yet.
 */
public class ClientPool extends LinkedHashMap<String, IClient> {

	private static final long serialVersionUID = 1L;

	public static final String VOLATILE_PREFIX = "com.belrorex.service.metier.";

	private static final AtomicLong VOLATILES = new AtomicLong();

	private final Class<?> clazz;

	public ClientPool(Class<?> clazz) {
		this.clazz = clazz;
	}

	public Class<?> getClazz() {
		return clazz;
	}

	/** A new key for an unsaved client: com.belrorex.service.metier.lu.LuOrderStatut@12 */
	public static String newVolatileKey(Class<?> type) {
		String pkg = type.getPackage().getName();
		String name = type.getSimpleName();
		if (name.endsWith("Client"))
			name = name.substring(0, name.length() - "Client".length());
		return VOLATILE_PREFIX + pkg.substring(pkg.lastIndexOf('.') + 1).toLowerCase(Locale.ROOT) + "." + name + "@"
				+ VOLATILES.incrementAndGet();
	}

	public static boolean isVolatileKey(String key) {
		return key != null && key.startsWith(VOLATILE_PREFIX);
	}
}

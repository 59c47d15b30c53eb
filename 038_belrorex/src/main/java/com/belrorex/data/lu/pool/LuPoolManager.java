package com.belrorex.data.lu.pool;

import java.util.HashMap;
import java.util.Map;

import com.belrorex.interfaces.IClient;
import com.belrorex.service.utils.ISingletonProvider;
import com.belrorex.utils.fragloader.ImplementationLoader;

/**
 * The lookup records that the application names by id (the default order status, the comment event
 * type...), kept once read: LuFactory hands out these shared instances.
 */
public class LuPoolManager {

	private static final ISingletonProvider PROVIDER = (ISingletonProvider) ImplementationLoader.newInstance(LuPoolManager.class);

	private final Map<String, IClient> records = new HashMap<String, IClient>();

	LuPoolManager() {
	}

	public static LuPoolManager getInstance() {
		return (LuPoolManager) PROVIDER.getInstanceInternal();
	}

	/** The kept record of the type and key, or null. */
	public synchronized <T extends IClient> T get(Class<T> type, Object key) {
		return type.cast(records.get(type.getName() + "#" + key));
	}

	public synchronized void put(IClient record) {
		records.put(record.getClass().getName() + "#" + record.getKey(), record);
	}

	/** Forgets the kept records, so that they are read again. */
	public synchronized void clear() {
		records.clear();
	}
}

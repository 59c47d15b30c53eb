package com.belrorex.data.pool;

import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import com.belrorex.interfaces.IClient;
import com.belrorex.service.utils.ISingletonProvider;
import com.belrorex.utils.fragloader.ImplementationLoader;

/**
 * Keeps one shared instance per record (pool by class, then key), so that every part sees the same
 * object. A client leaves its pool when no tag holds it any more (see ClientPoolTagger).
 */
public class ClientPoolManager {

	private static final ISingletonProvider PROVIDER = (ISingletonProvider) ImplementationLoader.newInstance(ClientPoolManager.class);

	private final Map<Class<?>, ClientPool> pools = new LinkedHashMap<Class<?>, ClientPool>();

	/** The values each pooled client's record had when last read or saved: a value the client holds otherwise is unsaved. */
	private final Map<IClient, Map<String, Object>> stored = new IdentityHashMap<IClient, Map<String, Object>>();

	ClientPoolManager() {
	}

	public static ClientPoolManager getInstance() {
		return (ClientPoolManager) PROVIDER.getInstanceInternal();
	}

	/** The key the client is pooled under: its own, else a volatile key of its class. */
	static String keyOf(IClient client) {
		String key = client.getKey();
		return key != null ? key : ClientPool.VOLATILE_PREFIX + client.getClass().getSimpleName() + "@"
				+ System.identityHashCode(client);
	}

	public synchronized ClientPool getClientPool(Class<?> type) {
		ClientPool pool = pools.get(type);
		if (pool == null) {
			pool = new ClientPool(type);
			pools.put(type, pool);
		}
		return pool;
	}

	/** The shared instance of the client's record, given all the client's values (see below). */
	public synchronized <T extends IClient> T share(T client) {
		return share(client, false);
	}

	/**
	 * The shared instance of the client's record: the pooled one, given the client's values, or the
	 * client itself when none is pooled yet. With keepUnsaved (a record a list meets as a reference),
	 * the pooled one keeps the values it holds unsaved.
	 */
	@SuppressWarnings("unchecked")
	public synchronized <T extends IClient> T share(T client, boolean keepUnsaved) {
		ClientPool pool = getClientPool(client.getClass());
		String key = keyOf(client);
		IClient pooled = pool.get(key);
		if (pooled == null) {
			pool.put(key, client);
			stored.put(client, copy(client, null, null));
			return client;
		}
		if (pooled != client)
			stored.put(pooled, copy(client, pooled, keepUnsaved ? stored.get(pooled) : null));
		return (T) pooled;
	}

	/** The values each pooled client holds now, its lists' contents too, as a dialog opening finds them (see putBack). */
	public synchronized Map<IClient, Map<String, Object>> held() {
		Map<IClient, Map<String, Object>> held = new IdentityHashMap<IClient, Map<String, Object>>();
		for (IClient client : stored.keySet())
			held.put(client, copy(client, null, null));
		holdLists(held);
		return held;
	}

	/** Adds to held the lists its clients hold now and held none of then (those a dialog's gui read as it opened). */
	public synchronized void holdLists(Map<IClient, Map<String, Object>> held) {
		for (Map.Entry<IClient, Map<String, Object>> e : held.entrySet())
			lists(e.getKey()).forEach(e.getValue()::putIfAbsent);
	}

	/** Copies of the lists the client holds (those it holds none of left out). */
	private static Map<String, Object> lists(IClient client) {
		Map<String, Object> lists = new HashMap<String, Object>();
		try {
			for (PropertyDescriptor p : Introspector.getBeanInfo(client.getClass()).getPropertyDescriptors())
				if (p.getReadMethod() != null && p.getWriteMethod() != null && List.class.equals(p.getPropertyType())) {
					List<?> list = (List<?>) p.getReadMethod().invoke(client);
					if (list != null)
						lists.put(p.getName(), new ArrayList<Object>(list));
				}
		} catch (IntrospectionException | ReflectiveOperationException e) {
			throw new IllegalStateException("lists " + client.getClass().getName(), e);
		}
		return lists;
	}

	/**
	 * Drops the edits made since held() gave its values: a value a pooled client holds unsaved goes back
	 * to the one it held then (to the stored one for a client pooled since); one read or saved since stays.
	 * A list it held then gets back the records it held then.
	 */
	public synchronized void putBack(Map<IClient, Map<String, Object>> held) {
		try {
			for (Map.Entry<IClient, Map<String, Object>> e : stored.entrySet()) {
				Map<String, Object> then = held.getOrDefault(e.getKey(), e.getValue()), now = copy(e.getKey(), null, null);
				now.putAll(lists(e.getKey()));
				for (PropertyDescriptor p : Introspector.getBeanInfo(e.getKey().getClass()).getPropertyDescriptors())
					if (now.containsKey(p.getName()) && then.containsKey(p.getName()) && !Objects.equals(now.get(p.getName()), then.get(p.getName()))
							&& !Objects.equals(now.get(p.getName()), e.getValue().get(p.getName())))
						p.getWriteMethod().invoke(e.getKey(), then.get(p.getName()));
			}
		} catch (IntrospectionException | ReflectiveOperationException e) {
			throw new IllegalStateException("put back", e);
		}
	}

	/** Puts the client under its key again, after saving gave it one. */
	public synchronized void rekey(IClient client) {
		ClientPool pool = getClientPool(client.getClass());
		removeInstance(pool, client);
		pool.put(keyOf(client), client);
	}

	/** The pooled client of the record, or null. */
	public synchronized IClient get(Class<?> type, String key) {
		ClientPool pool = pools.get(type);
		return pool == null ? null : pool.get(key);
	}

	/** Takes the client out of its pool (tags are not touched). */
	public synchronized void remove(IClient client) {
		ClientPool pool = pools.get(client.getClass());
		if (pool != null)
			removeInstance(pool, client);
		stored.remove(client);
	}

	private static void removeInstance(ClientPool pool, IClient client) {
		for (Iterator<IClient> it = pool.values().iterator(); it.hasNext();)
			if (it.next() == client)
				it.remove();
	}

	/** Drops an unsaved client: it leaves every tag and the pool. A stored client is left as is. */
	public void cancelVolatile(IClient client) {
		if (client == null || !client.isVolatile())
			return;
		ClientPoolTagger.getInstance().release(client);
		remove(client);
	}

	/**
	 * Copies the record's values (simple properties and referenced records; not lists, which the
	 * factories fill on their own) from one bean to another of the same class.
	 */
	public static void copy(Object from, Object to) {
		copy(from, to, null);
	}

	/** Copies as copy(from, to) does (to null: none), but the values to holds that differ from last; gives from's values. */
	private static Map<String, Object> copy(Object from, Object to, Map<String, Object> last) {
		Map<String, Object> values = new HashMap<String, Object>();
		try {
			for (PropertyDescriptor p : Introspector.getBeanInfo(from.getClass()).getPropertyDescriptors()) {
				Class<?> t = p.getPropertyType();
				if (p.getReadMethod() == null || p.getWriteMethod() == null || t == null || t.isArray()
						|| Collection.class.isAssignableFrom(t) || Map.class.isAssignableFrom(t) || t == ClientTag.class
						|| p.getName().equals("saving"))
					continue;
				Object value = p.getReadMethod().invoke(from);
				values.put(p.getName(), value);
				Object held = to == null ? null : p.getReadMethod().invoke(to);
				// an equal value is kept as it is: callers compare ids with ==; so is one not saved yet
				if (to != null && (value == null || !value.equals(held))
						&& (last == null || Objects.equals(held, last.get(p.getName()))))
					p.getWriteMethod().invoke(to, value);
			}
		} catch (IntrospectionException | ReflectiveOperationException e) {
			throw new IllegalStateException("copy " + from.getClass().getName(), e);
		}
		return values;
	}

	public synchronized Collection<ClientPool> dbgGetPools() {
		return new ArrayList<ClientPool>(pools.values());
	}

	@SuppressWarnings("rawtypes")
	public synchronized Collection<Class> dbgGetKeys() {
		return new ArrayList<Class>(pools.keySet());
	}
}

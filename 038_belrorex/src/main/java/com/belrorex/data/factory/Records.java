package com.belrorex.data.factory;

import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.eclipse.swt.SWT;

import com.belrorex.data.bean.AbstractClient;
import com.belrorex.data.pool.ClientPool;
import com.belrorex.data.pool.ClientPoolManager;
import com.belrorex.data.pool.ClientPoolTagger;
import com.belrorex.data.pool.ClientTag;
import com.belrorex.enumeration.DaoOperationType;
import com.belrorex.enumeration.Separator;
import com.belrorex.interfaces.IClient;
import com.belrorex.utils.luParams.IDefaultParams;

import stubs.backend.Sessions;
import stubs.backend.Store;

/**
 * The steps all data factories share. load/list/query read records through the back-end stand-in
 * (stubs.backend.Store) and give the pooled instances, held by the tag, with their referenced records
 * pooled too; save writes a bean (and its referenced records level deep), delete removes a record:
 * both tell the signed-in sessions with an event "EVENTTYPE:DAOSAVE£DAOCLASS:x.y.Class£DAOKEY:key".
 * createVolatile makes an unsaved, pooled bean, as a record with nothing set reads.
 */
public final class Records {

	private Records() {
	}

	static <T extends IClient> T load(Class<T> type, Object key, ClientTag tag) {
		T bean = Store.get().load(type, key);
		// read by its key (a part reloading its record, as Cancel does), the record and those it refers to take the stored values
		return bean == null ? null : pool(bean, tag, 0, false);
	}

	/** The records matching the condition (null: all), ordered by key. */
	static <T extends IClient> List<T> list(Class<T> type, String where, ClientTag tag, Object... params) {
		return pool(Store.get().list(type, where, params), tag);
	}

	/** The records of any SELECT whose columns are named after the bean's properties. */
	static <T extends IClient> List<T> query(Class<T> type, String sql, ClientTag tag, Object... params) {
		return pool(Store.get().query(type, sql, params), tag);
	}

	static int count(Class<?> type, String where, Object... params) {
		return Store.get().count(type, where, params);
	}

	/** The shared instances of beans as read, with the records they reference: the searchers' rows too. */
	public static <T extends IClient> List<T> pool(List<T> beans, ClientTag tag) {
		List<T> list = new ArrayList<T>(beans.size());
		for (T bean : beans)
			list.add(pool(bean, tag));
		return list;
	}

	/** The shared instance of a bean as read, and of the records it refers to, held by the tag. */
	public static <T extends IClient> T pool(T bean, ClientTag tag) {
		return pool(bean, tag, 0, true);
	}

	/** The records met at the depth limit that are being read whole: met again in that read, they are not read again. */
	private static final ThreadLocal<Set<IClient>> WHOLE = ThreadLocal.withInitial(HashSet::new);

	/** keepUnsaved: the records met as references keep the values their instances hold unsaved. */
	private static <T extends IClient> T pool(T bean, ClientTag tag, int level, boolean keepUnsaved) {
		// a record referred to that is the shared instance already is held as it is
		if (level > 0 && bean.getKey() != null && ClientPoolManager.getInstance().get(bean.getClass(), bean.getKey()) == bean) {
			ClientPoolTagger.getInstance().addClientTag(bean, tag);
			return bean;
		}
		try {
			// a record first met at the depth limit, read without the records it refers to, is read
			// once whole, so that it is pooled with them (an order line's product with its type), and
			// so is a record that this read meets at the limit in turn
			if (level >= Store.DEPTH && !unsaved(bean) && ClientPoolManager.getInstance().get(bean.getClass(), bean.getKey()) == null
					&& WHOLE.get().add(bean)) {
				try {
					IClient whole = Store.get().load(bean.getClass(), bean.getKey());
					if (whole != null)
						pool(whole, tag, 0, keepUnsaved);
				} finally {
					WHOLE.get().remove(bean);
				}
			}
			for (PropertyDescriptor p : refs(bean.getClass())) {
				IClient ref = (IClient) p.getReadMethod().invoke(bean);
				if (ref != null && ref != bean)
					p.getWriteMethod().invoke(bean, pool(ref, tag, level + 1, keepUnsaved));
				else if (ref == null && level >= Store.DEPTH) {
					IClient pooled = ClientPoolManager.getInstance().get(bean.getClass(), bean.getKey());
					if (pooled != null)
						p.getWriteMethod().invoke(bean, p.getReadMethod().invoke(pooled));
				}
			}
			T shared = ClientPoolManager.getInstance().share(bean, keepUnsaved && level > 0);
			// a record that refers to itself (a site's root is its own parent) refers to its shared instance
			for (PropertyDescriptor p : refs(bean.getClass()))
				if (p.getReadMethod().invoke(shared) == bean)
					p.getWriteMethod().invoke(shared, shared);
			ClientPoolTagger.getInstance().addClientTag(shared, tag);
			return shared;
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException("pool " + bean.getClass().getName(), e);
		}
	}

	/** The read-write properties holding another record. */
	static List<PropertyDescriptor> refs(Class<?> type) {
		try {
			List<PropertyDescriptor> refs = new ArrayList<PropertyDescriptor>();
			for (PropertyDescriptor p : Introspector.getBeanInfo(type).getPropertyDescriptors())
				if (p.getReadMethod() != null && p.getWriteMethod() != null && p.getPropertyType() != null
						&& IClient.class.isAssignableFrom(p.getPropertyType()))
					refs.add(p);
			return refs;
		} catch (IntrospectionException e) {
			throw new IllegalArgumentException(type.getName(), e);
		}
	}

	/** The column of a record in a list (an order's line) that holds its owner's key (OmOrderId). */
	public static String backColumn(Class<?> element, Class<?> owner) {
		for (PropertyDescriptor p : refs(element))
			if (p.getPropertyType() == owner)
				return Character.toUpperCase(p.getName().charAt(0)) + p.getName().substring(1) + "Id";
		throw new IllegalArgumentException(element.getSimpleName() + " names no " + owner.getSimpleName());
	}

	/**
	 * A new unsaved bean, pooled under its volatile key and held by the tag. As a record reads, its
	 * texts are "" and its links to other tables point at their none record (Store.noneKey).
	 */
	@SuppressWarnings("unchecked")
	static <T extends IClient> T createVolatile(Class<T> type, ClientTag tag) {
		try {
			T bean = type.getDeclaredConstructor().newInstance();
			for (PropertyDescriptor p : Introspector.getBeanInfo(type).getPropertyDescriptors())
				if (p.getPropertyType() == String.class && p.getWriteMethod() != null && !p.getName().equalsIgnoreCase(Store.keyColumn(type)))
					p.getWriteMethod().invoke(bean, "");
			for (PropertyDescriptor p : refs(type)) {
				Object none = p.getPropertyType() == type ? null : Store.get().noneKey(p.getPropertyType());
				if (none != null)
					p.getWriteMethod().invoke(bean, load((Class<IClient>) p.getPropertyType(), none, ClientPoolTagger.getInstance().getGenericTag()));
			}
			ClientPoolManager.getInstance().share(bean);
			ClientPoolTagger.getInstance().addClientTag(bean, tag);
			return bean;
		} catch (IntrospectionException | ReflectiveOperationException e) {
			throw new IllegalArgumentException(type.getName(), e);
		}
	}

	/**
	 * Writes the bean, with its referenced records level deep (unsaved ones always), and gives the
	 * stored record as the shared instance, held by the tag. An unsaved bean becomes that instance.
	 */
	static <T extends IClient> T save(T bean, Long userId, int level, ClientTag tag) {
		List<IClient> waiting = new ArrayList<IClient>();
		T saved = save(bean, userId, level, tag, new IdentityHashMap<Object, Object>(), waiting, true);
		// written again now that the new records they refer to have their keys
		for (IClient record : waiting)
			Store.get().save(record);
		return saved;
	}

	private static <T extends IClient> T save(T bean, Long userId, int level, ClientTag tag, Map<Object, Object> done,
			List<IClient> waiting, boolean top) {
		@SuppressWarnings("unchecked")
		T saved = (T) done.get(bean);
		if (saved != null)
			return saved;
		done.put(bean, bean);
		try {
			for (PropertyDescriptor p : refs(bean.getClass())) {
				IClient ref = (IClient) p.getReadMethod().invoke(bean);
				if (ref != null && (level > 0 || unsaved(ref)))
					p.getWriteMethod().invoke(bean, ref = save(ref, userId, level - 1, tag, done, waiting, false));
				// a new record it refers to that is still being saved (a new address's new account)
				// has no key yet: this one is written again once it has
				if (ref != null && unsaved(ref))
					waiting.add(bean);
			}
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException("save " + bean.getClass().getName(), e);
		}
		boolean unsaved = unsaved(bean);
		stamp(bean, userId, unsaved);
		T stored = Store.get().save(bean);
		if (unsaved) {
			copyKey(stored, bean);
			ClientPoolManager.getInstance().rekey(bean);
		}
		// The record saved keeps the records it refers to as the caller holds them: those level deep
		// are written, the others keep their edits not written yet, which their stored state would undo.
		if (top)
			try {
				for (PropertyDescriptor p : refs(bean.getClass()))
					if (p.getReadMethod().invoke(bean) != null)
						p.getWriteMethod().invoke(stored, p.getReadMethod().invoke(bean));
			} catch (ReflectiveOperationException e) {
				throw new IllegalStateException("save " + bean.getClass().getName(), e);
			}
		saved = top ? pool(stored, tag) : bean;
		if (unsaved) {
			// a new record saved with the top one stays pooled, held by the caller's tag: the top one's
			// pooling then meets it as shared, also where they refer to each other (an account, its address)
			ClientPoolTagger.getInstance().addClientTag(saved, tag);
			ClientPoolTagger.getInstance().clearClient(saved, ClientPoolTagger.getInstance().getVolatileTag());
		}
		done.put(bean, saved);
		publish(DaoOperationType.DAOSAVE, saved.getClass(), saved.getKey());
		return saved;
	}

	/**
	 * Sets who made and changed the record and when (createdDate, createdByEmp or createdByEmpId,
	 * modifiedDate, modifiedByEmp, where the bean has them); the creation ones only on a new record.
	 */
	private static void stamp(Object bean, Long userId, boolean unsaved) {
		try {
			for (PropertyDescriptor p : Introspector.getBeanInfo(bean.getClass()).getPropertyDescriptors()) {
				if (p.getWriteMethod() == null)
					continue;
				boolean created = p.getName().startsWith("created");
				Object set = created ? p.getReadMethod().invoke(bean) : null;
				// a new record's creator still on the "--" user (id 1, as createVolatile links it) is unset
				if (created && (!unsaved || set != null && !IDefaultParams.BDD_DEFAULT_LONG_ID.toString()
						.equals(set instanceof IClient ? ((IClient) set).getKey() : set.toString())))
					continue;
				if ((created || p.getName().startsWith("modified")) && p.getPropertyType() == Date.class
						&& p.getName().endsWith("Date"))
					p.getWriteMethod().invoke(bean, new Date());
				else if ((p.getName().equals("createdByEmp") || p.getName().equals("modifiedByEmp")) && userId != null)
					p.getWriteMethod().invoke(bean, Store.get().load(p.getPropertyType(), userId));
				else if (p.getName().equals("createdByEmpId") && userId != null)
					p.getWriteMethod().invoke(bean, userId);
			}
		} catch (IntrospectionException | ReflectiveOperationException e) {
			throw new IllegalStateException("stamp " + bean.getClass().getName(), e);
		}
	}

	/** Whether the bean is not stored yet: it has no key, or a volatile one. */
	static boolean unsaved(IClient bean) {
		return bean.getKey() == null || ClientPool.isVolatileKey(bean.getKey()) || bean.isVolatile();
	}

	/** Gives the unsaved bean the key the store made for it. */
	private static void copyKey(Object stored, Object bean) {
		try {
			for (PropertyDescriptor p : Introspector.getBeanInfo(bean.getClass()).getPropertyDescriptors())
				if (p.getName().equalsIgnoreCase(Store.keyColumn(bean.getClass())) && p.getWriteMethod() != null)
					p.getWriteMethod().invoke(bean, p.getReadMethod().invoke(stored));
		} catch (IntrospectionException | ReflectiveOperationException e) {
			throw new IllegalStateException("key of " + bean.getClass().getName(), e);
		}
	}

	/**
	 * Deletes the record; its pooled instance leaves the pool and every tag. The event names it by the
	 * record's own key (a link's is the two records it links).
	 */
	static int delete(Class<?> type, Object key) {
		Object stored = Store.get().load(type, key);
		String recordKey = stored instanceof IClient ? ((IClient) stored).getKey() : String.valueOf(key);
		int n = Store.get().delete(type, key);
		IClient pooled = ClientPoolManager.getInstance().get(type, recordKey);
		if (pooled != null) {
			for (ClientTag tag : ClientPoolTagger.getInstance().getIClientTagList(pooled).values())
				ClientPoolTagger.getInstance().clearClient(pooled, tag);
			ClientPoolManager.getInstance().remove(pooled);
		}
		if (n > 0)
			publish(DaoOperationType.DAODELETE, type, recordKey);
		return n;
	}

	/** Tells the signed-in sessions that a record was saved or deleted. */
	static void publish(DaoOperationType operation, Class<?> type, String key) {
		String fields = Separator.BETWEEN_FIELDS.getSepName();
		String value = Separator.BETWEEN_FIELD_VALUE.getSepName();
		Sessions.publish("EVENTTYPE" + value + operation + fields + "DAOCLASS" + value + type.getCanonicalName() + fields
				+ "DAOKEY" + value + AbstractClient.eventKey(key));
	}

	/**
	 * Sorts the records as a table header asks: colName gives a property path (custAccount.name),
	 * dir 1024 (SWT.DOWN) sorts descending; without colName the list stays as it is.
	 */
	static <T> List<T> sort(List<T> list, List<?> keys, List<?> values) {
		String path = null;
		boolean down = false;
		for (int i = 0; keys != null && i < keys.size(); i++) {
			if ("colName".equals(keys.get(i)) && values.get(i) != null)
				path = values.get(i).toString();
			if ("dir".equals(keys.get(i)) && String.valueOf(SWT.DOWN).equals(String.valueOf(values.get(i))))
				down = true;
		}
		if (path == null || path.isEmpty())
			return list;
		final String[] names = path.split("\\.");
		final int sign = down ? -1 : 1;
		list.sort((a, b) -> {
			Object x = read(a, names), y = read(b, names);
			if (x == null || y == null)
				return sign * (x == null ? (y == null ? 0 : -1) : 1);
			@SuppressWarnings({ "unchecked", "rawtypes" })
			int c = x instanceof Comparable ? ((Comparable) x).compareTo(y) : x.toString().compareTo(y.toString());
			return sign * c;
		});
		return list;
	}

	/** The value at the end of the property path, or null when a step is null or no property. */
	private static Object read(Object bean, String[] names) {
		try {
			for (String name : names) {
				if (bean == null)
					return null;
				PropertyDescriptor found = null;
				for (PropertyDescriptor p : Introspector.getBeanInfo(bean.getClass()).getPropertyDescriptors())
					if (p.getName().equals(name) && p.getReadMethod() != null)
						found = p;
				if (found == null)
					return null;
				bean = found.getReadMethod().invoke(bean);
			}
			return bean;
		} catch (IntrospectionException | ReflectiveOperationException e) {
			throw new IllegalStateException("read " + String.join(".", names), e);
		}
	}
}

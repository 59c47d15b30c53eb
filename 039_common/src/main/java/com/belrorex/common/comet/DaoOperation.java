package com.belrorex.common.comet;

import com.belrorex.data.bean.AbstractClient;
import com.belrorex.data.pool.ClientTag;
import com.belrorex.enumeration.DaoOperationType;
import com.belrorex.enumeration.Separator;
import com.belrorex.interfaces.IClient;

import java.lang.reflect.Method;

import org.apache.log4j.Logger;

/**
 * Event telling that a record (class name and key) was saved, deleted, locked or unlocked.
 */
public class DaoOperation {
	private static final Logger logger = Logger.getLogger(DaoOperation.class);

	private final String daoClass;
	private final String daoKey;
	private final DaoOperationType guiOperation;
	private final String sessionId;

	public DaoOperation(String daoClass, String daoKey, DaoOperationType guiOperation, String sessionId) {
		this.daoClass = daoClass;
		this.daoKey = daoKey;
		this.guiOperation = guiOperation;
		this.sessionId = sessionId;
	}

	public DaoOperation(IClient client, DaoOperationType guiOperation, String sessionId) {
		this(client.getClass().getCanonicalName(), AbstractClient.eventKey(client.getKey()), guiOperation, sessionId);
	}

	public String getDaoClass() {
		return daoClass;
	}

	public String getDaoKey() {
		return daoKey;
	}

	public DaoOperationType getGuiOperation() {
		return guiOperation;
	}

	/** The session that made the change. */
	public String getSessionId() {
		return sessionId;
	}

	/**
	 * Loads the record again through its data factory: for com.belrorex.data.om.OmOrderClient that
	 * is OmFactory.loadOmOrder(key, tag); a link's key "a,c" gives CustFactory.loadCustAccountContact(a,
	 * c, tag). Null when it cannot be loaded (deleted, unknown class).
	 */
	public IClient reloadDao(ClientTag tag) {
		return reload(daoClass, daoKey, tag);
	}

	public static IClient reload(String daoClass, String daoKey, ClientTag tag) {
		try {
			Object factory = factory(daoClass);
			Class<?> factoryClass = factory.getClass();
			String name = "load" + recordName(daoClass);
			String[] values = daoKey.split(Separator.BETWEEN_VALUES.getSepName());
			for (Method m : factoryClass.getMethods()) {
				if (values.length > 1 && m.getName().equals(name) && m.getParameterTypes().length == values.length + 1
						&& m.getParameterTypes()[values.length] == ClientTag.class) {
					Object[] args = new Object[values.length + 1];
					for (int i = 0; i < values.length; i++)
						args[i] = Long.valueOf(values[i]);
					args[values.length] = tag;
					return (IClient) m.invoke(factory, args);
				}
				if (values.length > 1 || !m.getName().equals(name) || m.getParameterTypes().length != 2
						|| m.getParameterTypes()[1] != ClientTag.class)
					continue;
				Class<?> keyType = m.getParameterTypes()[0];
				Object key;
				if (keyType == long.class || keyType == Long.class)
					key = Long.valueOf(daoKey);
				else if (keyType == int.class || keyType == Integer.class)
					key = Integer.valueOf(daoKey);
				else if (keyType == String.class)
					key = daoKey;
				else
					continue;
				return (IClient) m.invoke(factory, key, tag);
			}
		} catch (Exception e) {
			logger.debug("cannot reload " + daoClass + "/" + daoKey, e);
		}
		return null;
	}

	/** The data factory of a record class: OmFactory for com.belrorex.data.om.OmOrderClient. */
	private static Object factory(String daoClass) throws ReflectiveOperationException {
		String pkg = daoClass.substring(0, daoClass.lastIndexOf('.'));
		String prefix = pkg.substring(pkg.lastIndexOf('.') + 1);
		prefix = Character.toUpperCase(prefix.charAt(0)) + prefix.substring(1);
		Class<?> factoryClass = DaoOperation.class.getClassLoader().loadClass("com.belrorex.data.factory." + prefix + "Factory");
		return factoryClass.getMethod("getInstance").invoke(null);
	}

	/** The name the factory's methods give the records of the class: OmOrder for OmOrderClient. */
	private static String recordName(String daoClass) {
		String simple = daoClass.substring(daoClass.lastIndexOf('.') + 1);
		return simple.endsWith("Client") ? simple.substring(0, simple.length() - "Client".length()) : simple;
	}

	/**
	 * Saves the record through its data factory: for a LuAppComponentRoleClient that is
	 * LuFactory.saveLuAppComponentRole(record, userId, 0, tag). Null when it cannot be saved.
	 */
	public static IClient save(IClient client, Long userId, ClientTag tag) {
		try {
			Object factory = factory(client.getClass().getName());
			String name = "save" + recordName(client.getClass().getName());
			for (Method m : factory.getClass().getMethods())
				if (m.getName().equals(name) && m.getParameterTypes().length == 4 && m.getParameterTypes()[0].isInstance(client))
					return (IClient) m.invoke(factory, client, userId, 0, tag);
		} catch (Exception e) {
			logger.error("cannot save " + client, e);
		}
		return null;
	}

	@Override
	public String toString() {
		return guiOperation + " " + daoClass + "/" + daoKey;
	}
}

/*
 * Stand-in for the back-end server, which cannot be had. It runs in the client's JVM and keeps
 * the records in a MariaDB server on the loopback address (bin/db.sh starts it). A bean class
 * x.y.om.BuyOrderClient is kept in table OM_BuyOrder, one column per simple bean property, named
 * with an upper first letter (buyOrderId -> BuyOrderId); the key property is <Name>Id.
 */
package stubs.backend;

import java.beans.BeanInfo;
import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;

public final class Store {

	/** JDBC URL of the database; the setting belrorex.db.url overrides it. */
	public static final String DEFAULT_URL = "jdbc:mariadb://127.0.0.1:3307/belrorex?user=belrorex";

	private static Store instance;

	private Connection connection;

	private Store() {
	}

	public static synchronized Store get() {
		if (instance == null)
			instance = new Store();
		return instance;
	}

	synchronized Connection connection() throws SQLException {
		if (connection == null || !connection.isValid(2)) {
			String url = System.getProperty("belrorex.db.url", DEFAULT_URL);
			connection = new org.mariadb.jdbc.Driver().connect(url, new Properties());
			if (connection == null)
				throw new SQLException("No database at " + url);
		}
		return connection;
	}

	/** x.y.om.BuyOrderClient -> OM_BuyOrder */
	public static String table(Class<?> type) {
		String pkg = type.getPackage().getName();
		return pkg.substring(pkg.lastIndexOf('.') + 1).toUpperCase(Locale.ROOT) + "_" + name(type);
	}

	/** BuyOrderClient -> BuyOrder */
	static String name(Class<?> type) {
		String n = type.getSimpleName();
		return n.endsWith("Client") ? n.substring(0, n.length() - "Client".length()) : n;
	}

	/** The key column: BuyOrderId */
	public static String keyColumn(Class<?> type) {
		return name(type) + "Id";
	}

	static String column(PropertyDescriptor p) {
		return Character.toUpperCase(p.getName().charAt(0)) + p.getName().substring(1);
	}

	static String quote(String column) {
		return "`" + column + "`";
	}

	static boolean simple(Class<?> t) {
		return t.isPrimitive() || t == String.class || Number.class.isAssignableFrom(t) || t == Boolean.class
				|| Date.class.isAssignableFrom(t) || Calendar.class.isAssignableFrom(t) || t.isEnum()
				|| t == Character.class;
	}

	private static final Map<Class<?>, Map<String, PropertyDescriptor>> COLUMNS = new HashMap<>();

	/** The bean's simple read-write properties by column name, upper-cased. */
	static synchronized Map<String, PropertyDescriptor> columns(Class<?> type) {
		Map<String, PropertyDescriptor> cols = COLUMNS.get(type);
		if (cols == null) {
			cols = new LinkedHashMap<>();
			try {
				BeanInfo info = Introspector.getBeanInfo(type);
				for (PropertyDescriptor p : info.getPropertyDescriptors())
					if (p.getReadMethod() != null && p.getWriteMethod() != null && simple(p.getPropertyType()))
						cols.put(column(p).toUpperCase(Locale.ROOT), p);
			} catch (IntrospectionException e) {
				throw new IllegalArgumentException(type.getName(), e);
			}
			COLUMNS.put(type, cols);
		}
		return cols;
	}

	static Object toColumn(Object value) {
		if (value instanceof Enum)
			return ((Enum<?>) value).name();
		if (value instanceof Calendar)
			return new Timestamp(((Calendar) value).getTimeInMillis());
		if (value instanceof Date && !(value instanceof java.sql.Date || value instanceof Timestamp))
			return new Timestamp(((Date) value).getTime());
		return value;
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	static Object toProperty(Object value, Class<?> t) {
		if (value == null)
			return t.isPrimitive() ? (t == boolean.class ? Boolean.FALSE : toProperty(0, t)) : null;
		if (t.isInstance(value) && !(value instanceof Date && t == Date.class))
			return value;
		if (t == String.class)
			return value.toString();
		if (t.isEnum())
			return Enum.valueOf((Class<Enum>) t, value.toString());
		if (t == Boolean.class || t == boolean.class)
			return value instanceof Number ? ((Number) value).intValue() != 0 : Boolean.valueOf(value.toString());
		if (t == Date.class)
			return new Date(((Date) value).getTime());
		if (Calendar.class.isAssignableFrom(t)) {
			Calendar c = Calendar.getInstance();
			c.setTime((Date) value);
			return c;
		}
		if (t == Character.class || t == char.class)
			return value.toString().isEmpty() ? null : value.toString().charAt(0);
		Number n = value instanceof Number ? (Number) value : new BigDecimal(value.toString());
		if (t == Integer.class || t == int.class)
			return n.intValue();
		if (t == Long.class || t == long.class)
			return n.longValue();
		if (t == Double.class || t == double.class)
			return n.doubleValue();
		if (t == Float.class || t == float.class)
			return n.floatValue();
		if (t == Short.class || t == short.class)
			return n.shortValue();
		if (t == Byte.class || t == byte.class)
			return n.byteValue();
		if (t == BigDecimal.class)
			return new BigDecimal(n.toString());
		throw new IllegalArgumentException("Cannot store " + t);
	}

	static PreparedStatement prepare(Connection c, String sql, Object... params) throws SQLException {
		PreparedStatement st = c.prepareStatement(sql, Statement.RETURN_GENERATED_KEYS);
		for (int i = 0; i < params.length; i++)
			st.setObject(i + 1, toColumn(params[i]));
		return st;
	}

	<T> T read(Class<T> type, ResultSet rs) throws SQLException, ReflectiveOperationException {
		Map<String, PropertyDescriptor> cols = columns(type);
		T bean = type.getDeclaredConstructor().newInstance();
		ResultSetMetaData md = rs.getMetaData();
		for (int i = 1; i <= md.getColumnCount(); i++) {
			PropertyDescriptor p = cols.get(md.getColumnLabel(i).toUpperCase(Locale.ROOT));
			if (p != null)
				p.getWriteMethod().invoke(bean, toProperty(rs.getObject(i), p.getPropertyType()));
		}
		return bean;
	}

	/** Beans of the given type from any SELECT whose columns are named after its properties. */
	public synchronized <T> List<T> query(Class<T> type, String sql, Object... params) {
		try (PreparedStatement st = prepare(connection(), sql, params); ResultSet rs = st.executeQuery()) {
			List<T> list = new ArrayList<>();
			while (rs.next())
				list.add(read(type, rs));
			return list;
		} catch (SQLException | ReflectiveOperationException e) {
			throw new IllegalStateException(sql, e);
		}
	}

	/** The rows of any SELECT, each as column label -> value. */
	public synchronized List<Map<String, Object>> rows(String sql, Object... params) {
		try (PreparedStatement st = prepare(connection(), sql, params); ResultSet rs = st.executeQuery()) {
			List<Map<String, Object>> list = new ArrayList<>();
			ResultSetMetaData md = rs.getMetaData();
			while (rs.next()) {
				Map<String, Object> row = new LinkedHashMap<>();
				for (int i = 1; i <= md.getColumnCount(); i++)
					row.put(md.getColumnLabel(i), rs.getObject(i));
				list.add(row);
			}
			return list;
		} catch (SQLException e) {
			throw new IllegalStateException(sql, e);
		}
	}

	/** Runs an INSERT, UPDATE or DELETE; gives the count of rows changed. */
	public synchronized int execute(String sql, Object... params) {
		try (PreparedStatement st = prepare(connection(), sql, params)) {
			return st.executeUpdate();
		} catch (SQLException e) {
			throw new IllegalStateException(sql, e);
		}
	}

	/** The records of the type that match the condition (null: all), ordered by key. */
	public <T> List<T> list(Class<T> type, String where, Object... params) {
		return query(type, "SELECT * FROM " + table(type) + (where == null ? "" : " WHERE " + where) + " ORDER BY "
				+ keyColumn(type), params);
	}

	/** The record of the type with the key, or null. */
	public <T> T load(Class<T> type, Object key) {
		List<T> list = list(type, keyColumn(type) + " = ?", key);
		return list.isEmpty() ? null : list.get(0);
	}

	public int count(Class<?> type, String where, Object... params) {
		Object n = rows("SELECT COUNT(*) AS N FROM " + table(type) + (where == null ? "" : " WHERE " + where), params)
				.get(0).get("N");
		return ((Number) n).intValue();
	}

	public int delete(Class<?> type, Object key) {
		return execute("DELETE FROM " + table(type) + " WHERE " + keyColumn(type) + " = ?", key);
	}

	/**
	 * Inserts the bean when its key is empty or unknown, else updates its record; a new key made by
	 * the database is set on the bean. Gives the record as stored.
	 */
	public synchronized <T> T save(T bean) {
		@SuppressWarnings("unchecked")
		Class<T> type = (Class<T>) bean.getClass();
		Map<String, PropertyDescriptor> cols = columns(type);
		PropertyDescriptor keyProp = cols.get(keyColumn(type).toUpperCase(Locale.ROOT));
		if (keyProp == null)
			throw new IllegalArgumentException(type.getName() + " has no property " + keyColumn(type));
		try {
			Object key = keyProp.getReadMethod().invoke(bean);
			boolean empty = key == null || (key instanceof Number && ((Number) key).longValue() == 0)
					|| key.toString().isEmpty();
			List<String> names = new ArrayList<>();
			List<Object> values = new ArrayList<>();
			for (PropertyDescriptor p : cols.values()) {
				if (p == keyProp)
					continue;
				names.add(quote(column(p)));
				values.add(p.getReadMethod().invoke(bean));
			}
			if (!empty && count(type, keyColumn(type) + " = ?", key) > 0) {
				StringBuilder sql = new StringBuilder("UPDATE " + table(type) + " SET ");
				for (int i = 0; i < names.size(); i++)
					sql.append(i == 0 ? "" : ", ").append(names.get(i)).append(" = ?");
				values.add(key);
				if (!names.isEmpty())
					execute(sql.append(" WHERE ").append(keyColumn(type)).append(" = ?").toString(), values.toArray());
			} else {
				if (!empty) {
					names.add(0, quote(keyColumn(type)));
					values.add(0, key);
				}
				String sql = "INSERT INTO " + table(type) + " (" + String.join(", ", names) + ") VALUES ("
						+ String.join(", ", java.util.Collections.nCopies(names.size(), "?")) + ")";
				try (PreparedStatement st = prepare(connection(), sql, values.toArray())) {
					st.executeUpdate();
					if (empty)
						try (ResultSet rs = st.getGeneratedKeys()) {
							if (rs.next())
								key = toProperty(rs.getObject(1), keyProp.getPropertyType());
						}
				}
			}
			return load(type, key);
		} catch (SQLException | ReflectiveOperationException e) {
			throw new IllegalStateException("save " + type.getName(), e);
		}
	}

	/** CREATE TABLE statement for the bean type, used to write the shipped schema. */
	public static String createTable(Class<?> type) {
		StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS " + table(type) + " (\n");
		for (PropertyDescriptor p : columns(type).values()) {
			Class<?> t = p.getPropertyType();
			String sqlType = t == String.class || t.isEnum() || t == Character.class ? "VARCHAR(255)"
					: t == Integer.class || t == int.class || t == Short.class || t == short.class || t == byte.class
							|| t == Byte.class ? "INT"
							: t == Long.class || t == long.class ? "BIGINT"
									: t == Boolean.class || t == boolean.class ? "TINYINT(1)"
											: t == BigDecimal.class ? "DECIMAL(19,4)"
													: Number.class.isAssignableFrom(t) || t.isPrimitive() ? "DOUBLE"
															: "DATETIME";
			boolean key = column(p).equals(keyColumn(type));
			if (key && sqlType.equals("VARCHAR(255)"))
				sqlType = "VARCHAR(191)";
			sql.append("  ").append(quote(column(p))).append(' ').append(sqlType);
			if (key)
				sql.append(sqlType.endsWith("INT") ? " NOT NULL AUTO_INCREMENT PRIMARY KEY" : " NOT NULL PRIMARY KEY");
			sql.append(",\n");
		}
		sql.setLength(sql.length() - 2);
		return sql.append("\n);\n").toString();
	}
}

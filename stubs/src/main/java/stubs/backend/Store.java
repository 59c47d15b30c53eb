/*
 * Stand-in for the back-end server, which cannot be had. It runs in the client's JVM and keeps
 * the records in a MariaDB server on the loopback address (bin/db.sh starts it). A bean class
 * x.y.om.OmBuyOrderClient is kept in table OM_BuyOrder, one column per simple bean property, named
 * with an upper first letter (buyOrderId -> BuyOrderId); the key property is <Name>Id (BuyOrderId).
 * A property holding another record (businessAccount) is kept as that record's key
 * (BusinessAccountId) and loaded with it. As the screens expect, a text column holding NULL reads
 * as "" (and "" is kept as NULL), and an unset link to a table that has a "none" record reads as it.
 */
package stubs.backend;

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

	/** JDBC URL of the database on the port bin/db.sh uses; the setting belrorex.db.url overrides it. */
	public static final String DEFAULT_URL = "jdbc:mariadb://127.0.0.1:"
			+ (System.getenv("BELROREX_DB_PORT") == null ? "3307" : System.getenv("BELROREX_DB_PORT"))
			+ "/belrorex?user=belrorex";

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

	static String prefix(Class<?> type) {
		String pkg = type.getPackage().getName();
		return pkg.substring(pkg.lastIndexOf('.') + 1);
	}

	/** x.y.om.OmBuyOrderClient -> OM_BuyOrder */
	public static String table(Class<?> type) {
		return prefix(type).toUpperCase(Locale.ROOT) + "_" + name(type);
	}

	/** x.y.om.OmBuyOrderClient -> BuyOrder */
	static String name(Class<?> type) {
		String n = type.getSimpleName();
		n = n.endsWith("Client") ? n.substring(0, n.length() - "Client".length()) : n;
		String prefix = prefix(type);
		return n.toLowerCase(Locale.ROOT).startsWith(prefix.toLowerCase(Locale.ROOT)) && n.length() > prefix.length()
				? n.substring(prefix.length()) : n;
	}

	private static final Map<Class<?>, String> KEYS = new HashMap<>();

	/**
	 * The key column: BuyOrderId, or, for a bean without that property, its first declared field
	 * ending in Id (LuBuyOrderStatutClient.buyStatutId -> BuyStatutId).
	 */
	public static synchronized String keyColumn(Class<?> type) {
		String key = KEYS.get(type);
		if (key == null) {
			key = name(type) + "Id";
			boolean found = false;
			for (PropertyDescriptor p : properties(type))
				found |= p.getName().equalsIgnoreCase(key);
			for (java.lang.reflect.Field f : type.getDeclaredFields())
				if (!found && f.getName().endsWith("Id") && simple(f.getType())
						&& !java.lang.reflect.Modifier.isStatic(f.getModifiers())) {
					key = Character.toUpperCase(f.getName().charAt(0)) + f.getName().substring(1);
					found = true;
				}
			KEYS.put(type, key);
		}
		return key;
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

	private static final Map<Class<?>, Map<String, PropertyDescriptor>> REFS = new HashMap<>();

	/** A record type: a class of a package ending in .lu, .om... whose key property is <Name>Id. */
	static boolean record(Class<?> t) {
		if (t.isPrimitive() || t.isArray() || t.getName().startsWith("java"))
			return false;
		for (PropertyDescriptor p : properties(t))
			if (p.getName().equalsIgnoreCase(keyColumn(t)) && simple(p.getPropertyType()))
				return true;
		return false;
	}

	static PropertyDescriptor[] properties(Class<?> type) {
		try {
			return Introspector.getBeanInfo(type).getPropertyDescriptors();
		} catch (IntrospectionException e) {
			throw new IllegalArgumentException(type.getName(), e);
		}
	}

	/**
	 * The bean's read-write properties of a record type, by the column that keeps the referenced
	 * record's key (businessAccount -> BUSINESSACCOUNTID).
	 */
	static synchronized Map<String, PropertyDescriptor> refs(Class<?> type) {
		Map<String, PropertyDescriptor> refs = REFS.get(type);
		if (refs == null) {
			refs = new LinkedHashMap<>();
			for (PropertyDescriptor p : properties(type))
				if (p.getReadMethod() != null && p.getWriteMethod() != null && !simple(p.getPropertyType())
						&& record(p.getPropertyType()))
					refs.put((column(p) + "Id").toUpperCase(Locale.ROOT), p);
			REFS.put(type, refs);
		}
		return refs;
	}

	/** The bean's simple read-write properties by column name, upper-cased. */
	static synchronized Map<String, PropertyDescriptor> columns(Class<?> type) {
		Map<String, PropertyDescriptor> cols = COLUMNS.get(type);
		if (cols == null) {
			cols = new LinkedHashMap<>();
			for (PropertyDescriptor p : properties(type))
				if (p.getReadMethod() != null && p.getWriteMethod() != null && simple(p.getPropertyType())
						&& !p.getName().equals("saving"))
					cols.put(column(p).toUpperCase(Locale.ROOT), p);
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
			return t.isPrimitive() ? (t == boolean.class ? Boolean.FALSE : toProperty(0, t)) : t == String.class ? "" : null;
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

	/** How deep referenced records are loaded with the record that names them. */
	public static final int DEPTH = 2;

	private int depth;

	<T> T read(Class<T> type, ResultSet rs, Map<Object, Object> refKeys) throws SQLException, ReflectiveOperationException {
		Map<String, PropertyDescriptor> cols = columns(type);
		Map<String, PropertyDescriptor> refs = refs(type);
		T bean = type.getDeclaredConstructor().newInstance();
		ResultSetMetaData md = rs.getMetaData();
		for (int i = 1; i <= md.getColumnCount(); i++) {
			String label = md.getColumnLabel(i).toUpperCase(Locale.ROOT);
			PropertyDescriptor p = cols.get(label);
			if (p != null)
				p.getWriteMethod().invoke(bean, toProperty(rs.getObject(i), p.getPropertyType()));
			PropertyDescriptor r = refs.get(label);
			if (r != null && depth < DEPTH) {
				// an unset link reads as the none record of the table it points to; a link to the
				// record's own table (a menu's parent) stays unset
				Object key = rs.getObject(i) != null || r.getPropertyType() == type ? rs.getObject(i) : noneKey(r.getPropertyType());
				if (key != null)
					refKeys.put(r, key);
			}
		}
		return bean;
	}

	private static final Map<Class<?>, Object> NONES = new HashMap<>();

	/**
	 * The key of the table's "none" record (IDefaultParams), the one an unset link points to: 1 (a
	 * text key: "1" or "--") where the table has that record holding "--"; null for a table without
	 * one.
	 */
	public synchronized Object noneKey(Class<?> type) {
		if (!NONES.containsKey(type)) {
			Object none = null;
			if (record(type)) {
				boolean text = columns(type).get(keyColumn(type).toUpperCase(Locale.ROOT)).getPropertyType() == String.class;
				for (Object key : text ? new Object[] { "1", "--" } : new Object[] { 1 })
					if (none == null && rows("SELECT * FROM " + table(type) + " WHERE " + keyColumn(type) + " = ?", key).stream()
							.anyMatch(row -> row.containsValue("--")))
						none = key;
			}
			NONES.put(type, none);
		}
		return NONES.get(type);
	}

	/** Loads the records that the bean's reference columns name, DEPTH levels down. */
	void fill(Object bean, Map<Object, Object> refKeys) throws ReflectiveOperationException {
		depth++;
		try {
			for (Map.Entry<Object, Object> e : refKeys.entrySet()) {
				PropertyDescriptor r = (PropertyDescriptor) e.getKey();
				r.getWriteMethod().invoke(bean, load(r.getPropertyType(), e.getValue()));
			}
		} finally {
			depth--;
		}
	}

	/** Beans of the given type from any SELECT whose columns are named after its properties. */
	public synchronized <T> List<T> query(Class<T> type, String sql, Object... params) {
		try (PreparedStatement st = prepare(connection(), sql, params); ResultSet rs = st.executeQuery()) {
			List<T> list = new ArrayList<>();
			List<Map<Object, Object>> refKeys = new ArrayList<>();
			while (rs.next()) {
				refKeys.add(new HashMap<>());
				list.add(read(type, rs, refKeys.get(refKeys.size() - 1)));
			}
			for (int i = 0; i < list.size(); i++)
				fill(list.get(i), refKeys.get(i));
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

	/**
	 * The record of the type with the key, or null. A composite key "field:value\u00a3field:value" names
	 * the record by those columns.
	 */
	public <T> T load(Class<T> type, Object key) {
		String where = keyColumn(type) + " = ?";
		Object[] params = { key };
		if (key instanceof String && ((String) key).contains("\u00a3")) {
			String[] fields = ((String) key).split("\u00a3");
			StringBuilder sql = new StringBuilder();
			params = new Object[fields.length];
			for (int i = 0; i < fields.length; i++) {
				int colon = fields[i].indexOf(':');
				sql.append(i == 0 ? "" : " AND ").append(Character.toUpperCase(fields[i].charAt(0))).append(fields[i], 1, colon).append(" = ?");
				params[i] = fields[i].substring(colon + 1);
			}
			where = sql.toString();
		}
		List<T> list = list(type, where, params);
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
	 * the database is set on the bean. Gives the record as stored. An update keeps the stored
	 * reference where the bean holds none: records read at the DEPTH limit hold no references.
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
				Object value = p.getReadMethod().invoke(bean);
				values.add("".equals(value) ? null : value);
			}
			int firstRef = names.size();
			for (Map.Entry<String, PropertyDescriptor> r : refs(type).entrySet()) {
				if (cols.containsKey(r.getKey()))
					continue;
				Object ref = r.getValue().getReadMethod().invoke(bean);
				names.add(quote(column(r.getValue()) + "Id"));
				values.add(ref == null ? null : columns(ref.getClass()).get(keyColumn(ref.getClass()).toUpperCase(Locale.ROOT)).getReadMethod().invoke(ref));
			}
			if (!empty && count(type, keyColumn(type) + " = ?", key) > 0) {
				StringBuilder sql = new StringBuilder("UPDATE " + table(type) + " SET ");
				for (int i = 0; i < names.size(); i++)
					sql.append(i == 0 ? "" : ", ").append(names.get(i))
							.append(i < firstRef ? " = ?" : " = COALESCE(?, " + names.get(i) + ")");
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

	static String sqlType(Class<?> t) {
		if (t == String.class)
			return "TEXT";
		if (t.isEnum() || t == Character.class || t == char.class)
			return "VARCHAR(255)";
		if (t == Integer.class || t == int.class || t == Short.class || t == short.class || t == byte.class
				|| t == Byte.class)
			return "INT";
		if (t == Long.class || t == long.class)
			return "BIGINT";
		if (t == Boolean.class || t == boolean.class)
			return "TINYINT(1)";
		if (t == BigDecimal.class)
			return "DECIMAL(19,4)";
		if (Number.class.isAssignableFrom(t) || t.isPrimitive())
			return "DOUBLE";
		return "DATETIME";
	}

	/** CREATE TABLE statement for the bean type, used to write the shipped schema. */
	public static String createTable(Class<?> type) {
		StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS " + table(type) + " (\n");
		for (PropertyDescriptor p : columns(type).values()) {
			String sqlType = sqlType(p.getPropertyType());
			boolean key = column(p).equals(keyColumn(type));
			if (key && (sqlType.equals("VARCHAR(255)") || sqlType.equals("TEXT")))
				sqlType = "VARCHAR(191)";
			sql.append("  ").append(quote(column(p))).append(' ').append(sqlType);
			if (key)
				sql.append(sqlType.endsWith("INT") ? " NOT NULL AUTO_INCREMENT PRIMARY KEY" : " NOT NULL PRIMARY KEY");
			sql.append(",\n");
		}
		for (Map.Entry<String, PropertyDescriptor> r : refs(type).entrySet())
			if (!columns(type).containsKey(r.getKey()))
				sql.append("  ").append(quote(column(r.getValue()) + "Id")).append(' ')
						.append(sqlType(columns(r.getValue().getPropertyType())
								.get(keyColumn(r.getValue().getPropertyType()).toUpperCase(Locale.ROOT)).getPropertyType()))
						.append(",\n");
		sql.setLength(sql.length() - 2);
		return sql.append("\n);\n").toString();
	}
}

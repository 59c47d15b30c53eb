package com.belrorex.common.sql;

import com.belrorex.data.factory.Records;
import com.belrorex.data.pool.ClientTag;
import com.belrorex.interfaces.IClient;
import com.belrorex.utils.StringUtil;

import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.lang.reflect.ParameterizedType;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import stubs.backend.Store;

/**
 * The generic query of a searcher over one record class, run on the back-end store: the table of the
 * class, a LEFT JOIN for each record a field path goes through (omOrder.custAccountBusiness.name), the
 * WHERE parts of the conditions with their values as parameters, the sorts, and a page of rows.
 */
public class SqlFactoryResolver implements ISqlFactory {

	static final String ROOT = "t0";

	private final Class<?> daoClassToQuery;
	private final List<SqlQueryCondition> whereConditions = new ArrayList<SqlQueryCondition>();
	private final Map<String, Boolean> sorts = new LinkedHashMap<String, Boolean>();
	private final List<String> fetchs = new ArrayList<String>();
	private SqlQuerySavableBean savable;

	public SqlFactoryResolver(Class<?> daoClassToQuery) {
		this.daoClassToQuery = daoClassToQuery;
	}

	@Override
	public List<SqlQueryCondition> getHQLQueryConditions() {
		return whereConditions;
	}

	@Override
	public String getDaoClassToQueryCanonicalName() {
		return daoClassToQuery.getCanonicalName();
	}

	@Override
	public String getDaoClientCanonicalName() {
		return daoClassToQuery.getCanonicalName();
	}

	@Override
	public String getDaoShortName() {
		return daoClassToQuery.getSimpleName();
	}

	@SuppressWarnings("rawtypes")
	@Override
	public Class getDaoClassToQuery() {
		return daoClassToQuery;
	}

	@Override
	public void removeAllWhereConditions() {
		whereConditions.clear();
	}

	@Override
	public void addWhereCondition(SqlQueryCondition condition) {
		whereConditions.add(condition);
	}

	@Override
	public void clearWhereConditionControls() {
		for (SqlQueryCondition c : whereConditions)
			c.clearControl();
	}

	/** A path of records read with each row, beyond the depth the store loads them to. */
	@Override
	public void addFetchObject(String daoCanonicalFieldName) {
		fetchs.add(daoCanonicalFieldName);
	}

	@Override
	public void addSortField(String daoCanonicalFieldName, boolean asc) {
		sorts.put(daoCanonicalFieldName, asc);
	}

	@Override
	public void removeAllSorts() {
		sorts.clear();
	}

	/** The values of the current conditions, by field name. */
	@Override
	public SqlQuerySavableBean getSqlSavable() {
		HashMap<String, Object> values = new HashMap<String, Object>();
		for (SqlQueryCondition c : whereConditions)
			if (c.getFieldName() != null)
				values.put(c.getFieldName(), c.getControlValue());
		savable = new SqlQuerySavableBean(getDaoClassToQueryCanonicalName(), values);
		return savable;
	}

	/** Puts back the saved values in the conditions of the same fields. */
	@Override
	public void setSqlSavable(SqlQuerySavableBean savedRequest) {
		savable = savedRequest;
		if (savedRequest == null)
			return;
		for (SqlQueryCondition c : whereConditions) {
			Object v = savedRequest.getConditionValues().get(c.getFieldName());
			if (v instanceof String)
				c.setControlValue((String) v);
		}
	}

	@Override
	public int getTotalRecords() {
		Query q = new Query(daoClassToQuery);
		String where = q.where(whereConditions);
		Object n = Store.get().rows("SELECT COUNT(DISTINCT " + ROOT + "." + Store.keyColumn(daoClassToQuery) + ") AS N FROM " + q.from() + where, q.params.toArray()).get(0).get("N");
		return ((Number) n).intValue();
	}

	@Override
	public List<Object> getRecords(int firstRecord, int numRecords, ClientTag clientTag) {
		Query q = new Query(daoClassToQuery);
		String where = q.where(whereConditions);
		StringBuilder order = new StringBuilder();
		for (Map.Entry<String, Boolean> s : sorts.entrySet())
			order.append(order.length() == 0 ? " ORDER BY " : ", ").append(q.column(s.getKey()))
					.append(s.getValue() ? " ASC" : " DESC");
		order.append(order.length() == 0 ? " ORDER BY " : ", ").append(ROOT).append('.').append(Store.keyColumn(daoClassToQuery));
		q.params.add(Math.max(numRecords, 0));
		q.params.add(Math.max(firstRecord, 0));
		String sql = q.select(ROOT + ".*") + where + order + " LIMIT ? OFFSET ?";
		return new ArrayList<Object>(fetch(pool(Store.get().query(daoClassToQuery, sql, q.params.toArray()), clientTag)));
	}

	/** Reads along the fetch paths the records the store left unread on the rows. */
	private List<IClient> fetch(List<IClient> records) {
		for (String path : fetchs)
			for (IClient record : records)
				fetch(record, path.split(java.util.regex.Pattern.quote(StringUtil.FIELD_PATH_SEPARATOR)), 0);
		return records;
	}

	private static void fetch(Object bean, String[] path, int i) {
		if (bean == null || i == path.length)
			return;
		if (bean instanceof java.util.Collection) {
			for (Object o : (java.util.Collection<?>) bean)
				fetch(o, path, i);
			return;
		}
		try {
			PropertyDescriptor p = new PropertyDescriptor(path[i], bean.getClass());
			Object value = p.getReadMethod().invoke(bean);
			if (value == null && bean instanceof IClient && ((IClient) bean).getKey() != null) {
				Object stored = Store.get().load(bean.getClass(), ((IClient) bean).getKey());
				value = stored == null ? null : p.getReadMethod().invoke(stored);
				if (value != null)
					p.getWriteMethod().invoke(bean, value);
			}
			fetch(value, path, i + 1);
		} catch (IntrospectionException | ReflectiveOperationException e) {
			// a path the record does not have reads nothing more
		}
	}

	@Override
	public boolean isInterresting(IClient daoClient) {
		return daoClassToQuery.isInstance(daoClient) && reload(daoClient.getKey()) != null;
	}

	@Override
	public IClient reloadRecordWithFetch(String recordKey, ClientTag clientTag) {
		Object bean = reload(recordKey);
		return bean == null ? null : fetch(pool(java.util.Collections.singletonList(bean), clientTag)).get(0);
	}

	private Object reload(String key) {
		Query q = new Query(daoClassToQuery);
		String where = q.where(whereConditions);
		q.params.add(key);
		String sql = q.select(ROOT + ".*") + (where.isEmpty() ? " WHERE " : where + " AND ") + ROOT
				+ "." + Store.keyColumn(daoClassToQuery) + " = ?";
		List<?> list = Store.get().query(daoClassToQuery, sql, q.params.toArray());
		return list.isEmpty() ? null : list.get(0);
	}

	/** The shared instances of the records read, and of the records they refer to, held by the tag. */
	private static List<IClient> pool(List<?> beans, ClientTag tag) {
		List<IClient> list = new ArrayList<IClient>();
		for (Object bean : beans)
			if (bean instanceof IClient)
				list.add(Records.pool((IClient) bean, tag));
		return list;
	}

	/**
	 * The FROM part of one query: the table of the class as t0, and a LEFT JOIN on the table of each
	 * record a field path goes through, on that record's key.
	 */
	static class Query {
		private final Class<?> root;
		private final Map<String, String> aliases = new LinkedHashMap<String, String>();
		private final StringBuilder joins = new StringBuilder();
		/** A list was joined: a record may stand on several rows. */
		private boolean distinct;
		final List<Object> params = new ArrayList<Object>();

		Query(Class<?> root) {
			this.root = root;
		}

		String from() {
			return Store.table(root) + " " + ROOT + joins;
		}

		/** What the query selects: each record once. */
		String select(String what) {
			return "SELECT " + (distinct ? "DISTINCT " : "") + what + " FROM " + from();
		}

		/** " WHERE ..." of the conditions that are not empty, or "". */
		String where(List<SqlQueryCondition> conditions) {
			StringBuilder where = new StringBuilder();
			for (SqlQueryCondition c : conditions) {
				String sql = c.getSql(this::column, params);
				if (sql != null)
					where.append(where.length() == 0 ? " WHERE " : " AND ").append(sql);
			}
			return where.toString();
		}

		/** The column of a field path, joining the tables on the way; null: the root alias. */
		String column(String path) {
			if (path == null || path.isEmpty())
				return ROOT;
			String[] fields = path.split("\\.");
			Class<?> type = root;
			String alias = ROOT;
			String prefix = "";
			for (int i = 0; i < fields.length - 1; i++) {
				PropertyDescriptor p = property(type, fields[i]);
				if (p == null)
					return alias + ".`" + StringUtil.upFirstChar(fields[i]) + "Id`";
				Class<?> ref = p.getPropertyType();
				String on;
				if (Collection.class.isAssignableFrom(ref)) {
					// a list of records (an order's lines): joined on the element's reference to this record
					Class<?> element = (Class<?>) ((ParameterizedType) p.getReadMethod().getGenericReturnType()).getActualTypeArguments()[0];
					on = "`" + Records.backColumn(element, type) + "` = " + alias + "." + Store.keyColumn(type);
					ref = element;
					distinct = true;
				} else {
					String refColumn = alias + ".`" + StringUtil.upFirstChar(p.getName()) + "Id`";
					if (i == fields.length - 2 && fields[i + 1].equalsIgnoreCase(Store.keyColumn(ref)))
						return refColumn;
					on = Store.keyColumn(ref) + " = " + refColumn;
				}
				prefix = prefix + "." + p.getName();
				String next = aliases.get(prefix);
				if (next == null) {
					next = "t" + (aliases.size() + 1);
					aliases.put(prefix, next);
					joins.append(" LEFT JOIN ").append(Store.table(ref)).append(' ').append(next).append(" ON ")
							.append(next).append('.').append(on);
				}
				alias = next;
				type = ref;
			}
			String last = fields[fields.length - 1];
			PropertyDescriptor p = property(type, last);
			if (p != null && IClient.class.isAssignableFrom(p.getPropertyType()))
				return alias + ".`" + StringUtil.upFirstChar(p.getName()) + "Id`";
			return alias + ".`" + StringUtil.upFirstChar(p == null ? last : p.getName()) + "`";
		}

		private static PropertyDescriptor property(Class<?> type, String name) {
			try {
				for (PropertyDescriptor p : Introspector.getBeanInfo(type).getPropertyDescriptors())
					if (p.getName().equalsIgnoreCase(name))
						return p;
			} catch (IntrospectionException e) {
				throw new IllegalArgumentException(type.getName(), e);
			}
			return null;
		}
	}
}

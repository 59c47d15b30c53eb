package com.belrorex.data.factory;

import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.belrorex.interfaces.IClient;

import stubs.backend.Store;

/**
 * Turns a catalogue search written in HQL (the vocabulary of ProductHQLRequest: FROM CatXxx as a,
 * JOIN [FETCH] a.property [as] b, a.property paths, an alias standing for its record, "x IN (SELECT
 * distinct y ...)", and the menu macro $$APPTREE=id) into SQL over the CAT_* tables. Records are
 * joined on their key columns, collections (basicTree.catTreeMaps) on the element's reference to
 * the owner. The macro becomes a condition on the menu and the menus under it, with the ids as
 * parameters. Text in quotes is kept as it is.
 */
final class ProductHql {

	private static final String PACKAGE = "com.belrorex.data.cat.";

	private static final Pattern FROM = Pattern.compile("(?i)\\bFROM\\s+(\\w+)\\s+(?:as\\s+)?(\\w+)");

	private static final Pattern JOIN = Pattern.compile(
			"(?i)\\bJOIN\\s+(FETCH\\s+)?(\\w+)\\.(\\w+)(?:\\s+(?:as\\s+)?(?!(?:join|left|inner|where|order|group)\\b)(\\w+))?");

	private static final Pattern SELECT = Pattern.compile("(?i)\\bSELECT\\s+(distinct\\s+)?(\\w+)(?=\\s+FROM\\b)");

	private static final Pattern APPTREE = Pattern.compile("\\$\\$APPTREE\\s*=\\s*(\\d+)");

	private static final Pattern PATH = Pattern.compile("(?<![\\w.$])([A-Za-z_]\\w*)((?:\\.[A-Za-z_]\\w*)*)");

	private final Map<String, Class<?>> aliases = new HashMap<String, Class<?>>();

	/** SQL already written, kept out of the path pass behind a mark. */
	private final List<String> done = new ArrayList<String>();

	private final List<Object> params = new ArrayList<Object>();

	private final String select;

	private final String orderBy;

	/** The ids of a menu and of all the menus under it. */
	interface SubTree {
		List<Long> ids(long appTreeId);
	}

	ProductHql(String hql, SubTree subTree) {
		List<String> parts = split(hql);
		for (int i = 0; i < parts.size(); i += 2)
			declare(parts.get(i));
		StringBuilder sql = new StringBuilder();
		boolean first = true;
		for (int i = 0; i < parts.size(); i++) {
			if (i % 2 == 1) {
				sql.append(parts.get(i));
				continue;
			}
			String text = parts.get(i);
			text = replaceSelects(text, first);
			first = first && !SELECT.matcher(parts.get(i)).find();
			text = replaceFroms(text);
			text = replaceJoins(text);
			text = replaceAppTree(text, subTree);
			sql.append(restore(replacePaths(text)));
		}
		String all = sql.toString().trim();
		int order = all.toUpperCase(Locale.ROOT).lastIndexOf("ORDER BY");
		if (order >= 0 && depth(all.substring(0, order)) == 0) {
			select = all.substring(0, order);
			orderBy = all.substring(order);
		} else {
			select = all;
			orderBy = "";
		}
	}

	/** The records found, in the order asked. */
	String sql() {
		return select + " " + orderBy;
	}

	/** One page of the records found. */
	String page(int first, int max) {
		return sql() + " LIMIT " + Math.max(max, 0) + " OFFSET " + Math.max(first, 0);
	}

	String count() {
		return "SELECT COUNT(*) AS N FROM (" + select + ") found";
	}

	Object[] params() {
		return params.toArray();
	}

	private static int depth(String text) {
		int depth = 0;
		for (char c : text.toCharArray())
			depth += c == '(' ? 1 : c == ')' ? -1 : 0;
		return depth;
	}

	/** A mark standing for written SQL. */
	private String mark(String sql) {
		done.add(sql);
		return "\u0001" + (done.size() - 1) + "\u0001";
	}

	private String restore(String text) {
		Matcher m = Pattern.compile("\u0001(\\d+)\u0001").matcher(text);
		StringBuffer out = new StringBuffer();
		while (m.find())
			m.appendReplacement(out, Matcher.quoteReplacement(done.get(Integer.parseInt(m.group(1)))));
		m.appendTail(out);
		return out.toString();
	}

	/** Text outside quotes at even indexes, quoted text (with its quotes) at odd ones. */
	private static List<String> split(String hql) {
		List<String> parts = new ArrayList<String>();
		StringBuilder part = new StringBuilder();
		boolean quoted = false;
		for (int i = 0; i < hql.length(); i++) {
			char c = hql.charAt(i);
			if (c == '\'' && quoted && i + 1 < hql.length() && hql.charAt(i + 1) == '\'') {
				part.append("''");
				i++;
				continue;
			}
			if (c == '\'') {
				if (quoted)
					part.append(c);
				parts.add(part.toString());
				part = new StringBuilder();
				if (!quoted)
					part.append(c);
				quoted = !quoted;
				continue;
			}
			part.append(c);
		}
		parts.add(part.toString());
		return parts;
	}

	private void declare(String text) {
		Matcher m = FROM.matcher(text);
		while (m.find())
			aliases.put(m.group(2), entity(m.group(1)));
		m = JOIN.matcher(text);
		while (m.find()) {
			Class<?> owner = aliases.get(m.group(2));
			if (owner != null && m.group(4) != null)
				aliases.put(m.group(4), target(owner, m.group(3)));
		}
	}

	private static Class<?> entity(String name) {
		try {
			return Class.forName(PACKAGE + name + "Client");
		} catch (ClassNotFoundException e) {
			throw new IllegalArgumentException("Unknown entity " + name, e);
		}
	}

	private static PropertyDescriptor property(Class<?> type, String name) {
		try {
			for (PropertyDescriptor p : Introspector.getBeanInfo(type).getPropertyDescriptors())
				if (p.getName().equals(name))
					return p;
			return null;
		} catch (IntrospectionException e) {
			throw new IllegalArgumentException(type.getName(), e);
		}
	}

	/** The record a property holds, or the element of a collection (catTreeMaps: CatTreeMapClient). */
	private static Class<?> target(Class<?> owner, String name) {
		PropertyDescriptor p = property(owner, name);
		if (p != null && IClient.class.isAssignableFrom(p.getPropertyType()))
			return p.getPropertyType();
		String element = Character.toUpperCase(name.charAt(0)) + name.substring(1, name.length() - 1);
		return entity(element);
	}

	private static String key(Class<?> type) {
		return Store.keyColumn(type);
	}

	private String replaceSelects(String text, boolean main) {
		Matcher m = SELECT.matcher(text);
		StringBuffer out = new StringBuffer();
		boolean first = main;
		while (m.find()) {
			Class<?> type = aliases.get(m.group(2));
			String what = type == null ? m.group(2) : first ? m.group(2) + ".*" : m.group(2) + "." + key(type);
			m.appendReplacement(out, Matcher.quoteReplacement(mark("SELECT " + (m.group(1) != null ? "DISTINCT " : "") + what)));
			first = false;
		}
		m.appendTail(out);
		return out.toString();
	}

	private String replaceFroms(String text) {
		Matcher m = FROM.matcher(text);
		StringBuffer out = new StringBuffer();
		while (m.find())
			m.appendReplacement(out, Matcher.quoteReplacement(mark("FROM " + Store.table(entity(m.group(1))) + " " + m.group(2))));
		m.appendTail(out);
		return out.toString();
	}

	private String replaceJoins(String text) {
		Matcher m = JOIN.matcher(text);
		StringBuffer out = new StringBuffer();
		while (m.find()) {
			String owner = m.group(2), name = m.group(3), alias = m.group(4);
			Class<?> ownerType = aliases.get(owner);
			if (alias == null || ownerType == null) {
				m.appendReplacement(out, "");
				continue;
			}
			Class<?> type = aliases.get(alias);
			PropertyDescriptor p = property(ownerType, name);
			String on = p != null && p.getPropertyType() == type
					? alias + "." + key(type) + " = " + owner + "." + Character.toUpperCase(name.charAt(0)) + name.substring(1) + "Id"
					: alias + "." + Records.backColumn(type, ownerType) + " = " + owner + "." + key(ownerType);
			boolean kind = text.substring(0, m.start()).matches("(?is).*\\b(?:left|inner|outer|right|full)\\s+");
			String join = (m.group(1) != null && !kind ? "LEFT JOIN " : "JOIN ") + Store.table(type) + " " + alias + " ON " + on;
			m.appendReplacement(out, Matcher.quoteReplacement(mark(join)));
		}
		m.appendTail(out);
		return out.toString();
	}

	private String replaceAppTree(String text, SubTree subTree) {
		Matcher m = APPTREE.matcher(text);
		StringBuffer out = new StringBuffer();
		while (m.find()) {
			List<Long> ids = subTree.ids(Long.parseLong(m.group(1)));
			StringBuilder in = new StringBuilder("appTree.AppTreeId IN (");
			for (int i = 0; i < ids.size(); i++) {
				in.append(i == 0 ? "?" : ", ?");
				params.add(ids.get(i));
			}
			m.appendReplacement(out, Matcher.quoteReplacement(mark(in.append(")").toString())));
		}
		m.appendTail(out);
		return out.toString();
	}

	/** alias.property -> alias.Column, alias.record.key -> alias.RecordId, a lone alias -> its key. */
	private String replacePaths(String text) {
		Matcher m = PATH.matcher(text);
		StringBuffer out = new StringBuffer();
		while (m.find()) {
			Class<?> type = aliases.get(m.group(1));
			String path = m.group(2);
			String sql = m.group();
			if (type != null && path.isEmpty())
				sql = m.group(1) + "." + key(type);
			else if (type != null)
				sql = m.group(1) + "." + column(type, path.substring(1).split("\\."));
			m.appendReplacement(out, Matcher.quoteReplacement(sql));
		}
		m.appendTail(out);
		return out.toString();
	}

	private static String column(Class<?> type, String[] path) {
		String first = Character.toUpperCase(path[0].charAt(0)) + path[0].substring(1);
		if (path.length == 1)
			return first;
		return first + "Id";
	}
}

/*
 * Wraps one record as a tree node whose children load lazily. expandNode runs one query per
 * relation of the node's level, matching the child field against the parent field's value. Each
 * result becomes a child node that points back to this node and shares its client tag. Until
 * expansion, hasChildren answers from the relations, so a tree can show an expander before any
 * query runs.
 */
package com.belrorex.common.sql.viewer;

import com.belrorex.common.sql.SqlFactoryResolver;
import com.belrorex.common.sql.SqlQueryCondition;
import com.belrorex.common.sql.SqlQueryConditionFactory;
import com.belrorex.data.pool.ClientTag;
import com.belrorex.enumeration.QueryConditionOperator;
import com.belrorex.interfaces.IClient;
import com.belrorex.utils.ReflectUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * A node of a record tree: a record, its level, and its child nodes, read by expandNode through the
 * relations of the level.
 */
public class SqlNodeData {

	private IClient node;
	private final SqlNodeObjectDefinition definition;
	private final SqlNodeData parent;
	/**
	 * Passed to every child query and to every child node, so a whole subtree is read under the
	 * root's tag.
	 */
	private final ClientTag tag;
	/**
	 * Filled only by expandNode and emptied by setNode; getChildren returns this live list itself.
	 */
	private final List<SqlNodeData> children = new ArrayList<SqlNodeData>();
	/**
	 * True once expandNode has run for the current record, even when it found nothing, so the
	 * queries are not repeated.
	 */
	private boolean expanded;

	public SqlNodeData(IClient node, SqlNodeObjectDefinition definition) {
		// A root node: no parent and no tag.
		this(node, definition, null, null);
	}

	public SqlNodeData(IClient node, SqlNodeObjectDefinition definition, SqlNodeData parent, ClientTag tag) {
		this.node = node;
		this.definition = definition;
		this.parent = parent;
		this.tag = tag;
	}

	public IClient getNode() {
		return node;
	}

	/** Another record for the node: its children are read again on expandNode. */
	public void setNode(IClient node) {
		this.node = node;
		// Both resets are needed: with expanded left true, expandNode would return early and keep
		// the old record's children.
		children.clear();
		expanded = false;
	}

	public SqlNodeObjectDefinition getDefinition() {
		return definition;
	}

	public SqlNodeData getParent() {
		return parent;
	}

	public boolean isExpanded() {
		return expanded;
	}

	public List<SqlNodeData> getChildren() {
		return children;
	}

	public boolean hasChildren() {
		// Before expansion this is an estimate: a level with relations reports children even if
		// every query returns none.
		return expanded ? !children.isEmpty() : !definition.getRelations().isEmpty();
	}

	/** Reads the child nodes, once. */
	public void expandNode() {
		if (expanded || node == null)
			return;
		// Set before the queries run, so an exception during them still leaves the node marked
		// expanded with whatever children were added.
		expanded = true;
		for (SqlNodeRelationDefinition relation : definition.getRelations()) {
			Object key = ReflectUtil.getDaoFieldValueThruPath(node, relation.getParentField());
			// A null parent value gives no children from this relation, and the other relations
			// are still read.
			if (key == null)
				continue;
			SqlFactoryResolver query = new SqlFactoryResolver(relation.getChild().getDaoClass());
			query.addWhereCondition(SqlQueryConditionFactory.getNewSqlQueryConditionOnStringValue(QueryConditionOperator.EQ,
					relation.getChildField(), String.valueOf(key instanceof IClient ? ((IClient) key).getKey() : key)));
			for (SqlQueryCondition c : relation.getMoreConditions())
				query.addWhereCondition(c);
			// Reads from offset 0 with Integer.MAX_VALUE as the count, so every matching record is
			// loaded; each one must be an IClient.
			for (Object child : query.getRecords(0, Integer.MAX_VALUE, tag))
				children.add(new SqlNodeData((IClient) child, relation.getChild(), this, tag));
		}
	}

	@Override
	public String toString() {
		// Shows "null" when no record is set.
		return String.valueOf(node);
	}
}

package com.belrorex.common.sql.viewer;

import com.belrorex.common.sql.SqlQueryCondition;

import java.util.ArrayList;
import java.util.List;

/**
 * The children of a node: the records of the child level whose childField equals the parentField of
 * the node's record, and that pass the more conditions. It is added to the parent level.
 */
public class SqlNodeRelationDefinition {

	private final SqlNodeObjectDefinition parent;
	private final SqlNodeObjectDefinition child;
	private final String parentField;
	private final String childField;
	private final List<SqlQueryCondition> moreConditions;

	public SqlNodeRelationDefinition(SqlNodeObjectDefinition parent, SqlNodeObjectDefinition child, String parentField,
			String childField, List<SqlQueryCondition> moreConditions) {
		this.parent = parent;
		this.child = child;
		this.parentField = parentField;
		this.childField = childField;
		this.moreConditions = moreConditions == null ? new ArrayList<SqlQueryCondition>() : moreConditions;
		parent.addRelation(this);
	}

	public SqlNodeObjectDefinition getParent() {
		return parent;
	}

	public SqlNodeObjectDefinition getChild() {
		return child;
	}

	public String getParentField() {
		return parentField;
	}

	public String getChildField() {
		return childField;
	}

	public List<SqlQueryCondition> getMoreConditions() {
		return moreConditions;
	}
}

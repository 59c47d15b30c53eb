package com.belrorex.common.sql.viewer;

import com.belrorex.common.tools.columnbean.ColumnDefinitionBean;

import java.util.ArrayList;
import java.util.List;

/**
 * A level of a record tree: the record class of its nodes, the columns they show and the relations
 * leading to their child nodes.
 */
public class SqlNodeObjectDefinition {

	private final Class<?> daoClass;
	private final List<ColumnDefinitionBean> columns;
	private final List<SqlNodeRelationDefinition> relations;

	public SqlNodeObjectDefinition(Class<?> daoClass, List<ColumnDefinitionBean> columns,
			List<SqlNodeRelationDefinition> relations) {
		this.daoClass = daoClass;
		this.columns = columns == null ? new ArrayList<ColumnDefinitionBean>() : columns;
		this.relations = relations == null ? new ArrayList<SqlNodeRelationDefinition>() : relations;
	}

	public Class<?> getDaoClass() {
		return daoClass;
	}

	public List<ColumnDefinitionBean> getColumns() {
		return columns;
	}

	public List<SqlNodeRelationDefinition> getRelations() {
		return relations;
	}

	void addRelation(SqlNodeRelationDefinition relation) {
		if (!relations.contains(relation))
			relations.add(relation);
	}
}

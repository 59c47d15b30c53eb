/*
 * Maps each node's record class to the column bean that renders it, so one tree column can show
 * different fields on different levels; the searcher gives each column its own map.
 */
package com.belrorex.common.sql.viewer;

import com.belrorex.common.sql.SqlTableViewer;
import com.belrorex.common.tools.columnbean.ColumnDefinitionBean;

import java.util.Map;

import org.eclipse.jface.viewers.ColumnLabelProvider;

/**
 * One column of a tree of SqlNodeData: each node shows the column bean of its record's class.
 */
public class SqlTreeObjectLabelProvider extends ColumnLabelProvider {

	/**
	 * Looked up by the record's exact runtime class, so a subclass record finds no bean unless its
	 * own class is a key.
	 */
	@SuppressWarnings("rawtypes")
	private final Map<Class, ColumnDefinitionBean> columnByClass;

	@SuppressWarnings("rawtypes")
	public SqlTreeObjectLabelProvider(Map<Class, ColumnDefinitionBean> columnByClass) {
		this.columnByClass = columnByClass;
	}

	@Override
	public String getText(Object element) {
		// Non-nodes, empty nodes and classes without a bean all show empty text.
		if (!(element instanceof SqlNodeData) || ((SqlNodeData) element).getNode() == null)
			return "";
		Object record = ((SqlNodeData) element).getNode();
		ColumnDefinitionBean bean = columnByClass.get(record.getClass());
		return bean == null ? "" : SqlTableViewer.getText(bean, record);
	}
}

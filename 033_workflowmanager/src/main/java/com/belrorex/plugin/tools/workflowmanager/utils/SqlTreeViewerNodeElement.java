/*
 * Defines one level of a SQL-backed tree: the columns, class and field of its nodes, extra child
 * conditions, the class and field used to query children, and the next level through
 * getChildElement.
 */
package com.belrorex.plugin.tools.workflowmanager.utils;

import com.belrorex.common.sql.SqlQueryCondition;
import com.belrorex.common.tools.columnbean.ColumnDefinitionBean;

import java.util.List;

public interface SqlTreeViewerNodeElement {
	public List<ColumnDefinitionBean> getNodeColumnDefinitionBeans();
	public List<SqlQueryCondition> getAdditionalChildrenQueryConditions();
	
	public String getNodeClass();
	public String getNodeField();
	
	public String getChildrenClassForQuery();
	public String getChildrenFieldForQuery();
	
	public SqlTreeViewerNodeElement getChildElement();
}

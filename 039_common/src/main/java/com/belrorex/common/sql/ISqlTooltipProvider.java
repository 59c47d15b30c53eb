package com.belrorex.common.sql;

import com.belrorex.common.tools.columnbean.ColumnDefinitionBean;

/**
 * Tool tip of a cell of a SqlTableViewer column: the text for the row's element, or null for none.
 */
public interface ISqlTooltipProvider {

	String getValue(ColumnDefinitionBean columnDefBean, Object element);
}

package com.belrorex.common.tools.columnbean;

import org.eclipse.jface.viewers.ICellModifier;

/**
 * The cell modifier of one column: it is given the column's bean (to reach the row's record and
 * value) and tells whether a change is saved at once.
 */
public interface ICellBeanModifier extends ICellModifier {

	ColumnDefinitionBean getBean();

	void setBean(ColumnDefinitionBean bean);

	boolean isForceSaving();

	void setForceSaving(boolean forceSaving);
}

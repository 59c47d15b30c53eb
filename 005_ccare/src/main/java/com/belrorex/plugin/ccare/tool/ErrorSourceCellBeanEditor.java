/*
 * Edits the error source of an order return detail in a table cell. getValue reads the error
 * source from the detail, and modify stores the chosen error source client back on it.
 */
package com.belrorex.plugin.ccare.tool;

import com.belrorex.common.tools.columnbean.ColumnDefinitionBean;
import com.belrorex.common.tools.columnbean.ICellBeanModifier;
import com.belrorex.data.lu.LuOrderReturnErrorSourceClient;
import com.belrorex.data.om.OmOrderReturnDetailClient;

import org.apache.log4j.Logger;
import org.eclipse.swt.widgets.TableItem;

public class ErrorSourceCellBeanEditor implements ICellBeanModifier {
	
	private ColumnDefinitionBean bean;
	private final static Logger logger = Logger.getLogger(ColumnDefinitionBean.class);

	public boolean canModify(Object element, String property) {
		// Every cell is editable, with no check on the row object.
		return true;
	}

	public Object getValue(Object element, String property) {
		// Here the element itself must be the return detail. Any exception while reading is
		// logged, and null is returned.
		OmOrderReturnDetailClient detail = (OmOrderReturnDetailClient) element;
		try {
			return detail.getLuOrderReturnErrorSource();
		} catch (Exception e) {
			logger.error("", e);
		}
		return null;
	}

	public void modify(Object element, String property, Object value) {
		// Unlike getValue, modify expects a TableItem whose data is the return detail, and a value
		// that is an error source client.
		OmOrderReturnDetailClient rDetail = (OmOrderReturnDetailClient)((TableItem) element).getData();
		rDetail.setLuOrderReturnErrorSource((LuOrderReturnErrorSourceClient)value);
	}

	public ColumnDefinitionBean getBean() {
		return bean;
	}

	public void setBean(ColumnDefinitionBean _bean) {
		this.bean = _bean;
	}

	public boolean isForceSaving() {
		return false;
	}

	public void setForceSaving(boolean forceSaving) {
	}

}

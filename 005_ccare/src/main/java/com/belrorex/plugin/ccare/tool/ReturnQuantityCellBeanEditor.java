/*
 * Lets a table cell edit the quantity of an order return detail. The current value is shown as
 * text, and the parsed long is written back only when it changed.
 */
package com.belrorex.plugin.ccare.tool;

import com.belrorex.common.tools.columnbean.ColumnDefinitionBean;
import com.belrorex.common.tools.columnbean.ICellBeanModifier;
import com.belrorex.data.om.OmOrderReturnDetailClient;
import com.belrorex.utils.Convertion;

public class ReturnQuantityCellBeanEditor implements ICellBeanModifier {
	
	private ColumnDefinitionBean bean;

	public boolean canModify(Object element, String property) {
		return (bean.getDaoObject(element) instanceof OmOrderReturnDetailClient);
	}

	public Object getValue(Object element, String property) {
		// String.valueOf turns a Long of 12 into "12", the text the cell editor works with.
		return String.valueOf((bean.getValue(element)));
	}

	public void modify(Object element, String property, Object value) {
		
		// Check value rendered vs value inside client
		long oldValue = ((Long)bean.getValue(element)).longValue();
		// The typed value must be a String, and the current column value must be a Long for the
		// cast above.
		long newQuantity = Convertion.toLong((String)value);
		
		if (oldValue != newQuantity) {
			OmOrderReturnDetailClient rDetail = (OmOrderReturnDetailClient)bean.getDaoObject(element);
			rDetail.setQuantity(newQuantity);
		}
		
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

/*
 * Edits the free-text description of an order return detail from a table cell. The stored text is
 * capped at 1999 characters, and the user is warned when the text is too long or has more than 30
 * lines.
 */
package com.belrorex.plugin.ccare.tool;

import com.belrorex.common.tools.columnbean.ColumnDefinitionBean;
import com.belrorex.common.tools.columnbean.ICellBeanModifier;
import com.belrorex.common.utils.gui.GuiUtils;
import com.belrorex.data.om.OmOrderReturnDetailClient;

import org.apache.log4j.Logger;

public class ReturnDescriptionCellBeanEditor implements ICellBeanModifier {
	
	private ColumnDefinitionBean bean;
	private final static Logger logger = Logger.getLogger(ColumnDefinitionBean.class);

	public boolean canModify(Object element, String property) {
		return (bean.getDaoObject(element) instanceof OmOrderReturnDetailClient);
	}

	public Object getValue(Object element, String property) {
		OmOrderReturnDetailClient od = (OmOrderReturnDetailClient)bean.getDaoObject(element);
		return (od.getDescription());
	}

	public void modify(Object element, String property, Object value) {
		OmOrderReturnDetailClient od = (OmOrderReturnDetailClient)bean.getDaoObject(element);
		
		// Truncate the description to 1999 characters
		String [] lines = ((String)value).split("\n");
		// Text over 1999 characters is cut to its first 1999 after an asynchronous warning; for
		// example, 2100 characters store only characters 0 to 1998.
		if (((String)value).length() > 1999) {
			GuiUtils.asyncMessageWarning("WARNING", "Your input is too large.\n max is 1999 char total.");
			od.setDescription(((String)value).substring(0, 1999));
		} else {
			od.setDescription((String)value);
		}
		
		// Warn when the input has too many lines
		if (lines.length > 30) {
			GuiUtils.asyncMessageWarning("WARNING", "Your input has too many lines.\n max is 30 lines high.");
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

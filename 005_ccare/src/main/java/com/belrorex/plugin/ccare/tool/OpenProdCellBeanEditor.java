/*
 * Lets a table cell toggle the product-open flag of an order return detail, writing the flag only
 * when the edited Boolean differs from the current one.
 */
package com.belrorex.plugin.ccare.tool;

import com.belrorex.common.tools.columnbean.ColumnDefinitionBean;
import com.belrorex.common.tools.columnbean.ICellBeanModifier;
import com.belrorex.data.om.OmOrderReturnDetailClient;

public class OpenProdCellBeanEditor implements ICellBeanModifier{
		private ColumnDefinitionBean bean;
		
		public OpenProdCellBeanEditor() {
		}

		public boolean canModify(Object element, String property) {
			// Only rows whose bean-resolved object is a return detail can be edited.
			return (bean.getDaoObject(element) instanceof OmOrderReturnDetailClient);
		}

		public Object getValue(Object element, String property) {
			// The value is passed through unconverted; modify expects both this value and the
			// edited value to be Booleans.
			return (bean.getValue(element));
		}

		public void modify(Object element, String property, Object value) {
			
			boolean oldValue = ((Boolean)bean.getValue(element)).booleanValue();
			boolean newValue = ((Boolean)value).booleanValue();
			
			if (oldValue != newValue) {
				OmOrderReturnDetailClient rDetail = (OmOrderReturnDetailClient)bean.getDaoObject(element);
				rDetail.setProductOpen(newValue);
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

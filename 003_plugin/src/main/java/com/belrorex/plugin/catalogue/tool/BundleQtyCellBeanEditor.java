/*
 * Cell editor for a bundle quantity column: editing is allowed only while the lock manager part is
 * locking, and the quantity travels between the bundle object and the cell as text.
 */
package com.belrorex.plugin.catalogue.tool;

import com.belrorex.common.comet.ICometPart;
import com.belrorex.common.tools.columnbean.ColumnDefinitionBean;
import com.belrorex.common.tools.columnbean.ICellBeanModifier;
import com.belrorex.data.cat.CatBundleClient;
import com.belrorex.utils.Convertion;

public class BundleQtyCellBeanEditor implements ICellBeanModifier{
	
	/**
	 * Maps a row element to its bundle object; it must be set through setBean before getValue or
	 * modify run, and before canModify runs while locking.
	 */
	private ColumnDefinitionBean bean;
	private ICometPart lockManagerPart;
	
	
	
	public BundleQtyCellBeanEditor(ICometPart _lockManagerPart) {
		super();
		lockManagerPart=_lockManagerPart;
	}

	/**
	 * True only when a lock manager part exists, it is locking, and the row's object is a
	 * CatBundleClient; a null part makes the column read-only.
	 */
	public boolean canModify(Object element, String property) {
		if(lockManagerPart!=null && lockManagerPart.isLocking()){
			if(!(bean.getDaoObject(element) instanceof CatBundleClient))
				return false;
			return true;
		}
		
		return false;
	}

	public Object getValue(Object element, String property) {
		CatBundleClient bundle=(CatBundleClient) bean.getDaoObject(element);
		// A quantity of 3 becomes "3", and modify turns the edited text back into an int with
		// Convertion.toInt.
		return String.valueOf( bundle.getQty());
	}

	public void modify(Object element, String property, Object value) {
		CatBundleClient bundle=(CatBundleClient) bean.getDaoObject(element);
		bundle.setQty(Convertion.toInt((String)value));
	}

	public ColumnDefinitionBean getBean() {
		return bean;
	}

	public void setBean(ColumnDefinitionBean _bean) {
		bean=_bean;
	}

	/**
	 * Always false; setForceSaving does not change it.
	 */
	public boolean isForceSaving() {
		return false;
	}

	public void setForceSaving(boolean forceSaving) {
		
	}

}

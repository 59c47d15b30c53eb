/*
 * Cell modifier for a bundle quantity column that edits CatBundleClient rows as text. Editing is
 * allowed only while the lock manager part is locking. Values travel as strings: getValue formats
 * the integer quantity, and modify converts the text back with Convertion.toInt. Nothing is saved
 * here.
 */
package com.belrorex.plugin.catalogue.tool.celleditor;

import com.belrorex.common.comet.ICometPart;
import com.belrorex.common.tools.columnbean.ColumnDefinitionBean;
import com.belrorex.common.tools.columnbean.ICellBeanModifier;
import com.belrorex.data.cat.CatBundleClient;
import com.belrorex.utils.Convertion;

public class BundleQtyCellBeanEditor implements ICellBeanModifier {

	private ColumnDefinitionBean bean = null;
	private ICometPart lockManagerPart = null;

	public BundleQtyCellBeanEditor(ICometPart _lockManagerPart){
		this.lockManagerPart = _lockManagerPart;
	}
	
	@Override
	public boolean canModify(Object element, String property) {
		// A null lock manager part makes every cell read-only.
		if(this.lockManagerPart != null && this.lockManagerPart.isLocking()){
			if (!(bean.getDaoObject(element) instanceof CatBundleClient)){
				return false;
			}else{
				return true;
			}
		}else{
			return false;
		}
	}
	
	@Override
	public Object getValue(Object element, String property) {
		CatBundleClient od = (CatBundleClient)bean.getDaoObject(element);
		// Concatenating with "" turns the quantity into text for a text cell editor, so 3 becomes
		// "3".
		return od.getQty()+"";
	}

	@Override
	public void modify(Object element, String property, Object value) {
		CatBundleClient od = (CatBundleClient)bean.getDaoObject(element);
		// The value must be a String; its conversion depends on Convertion.toInt, and the result
		// is stored only on the in-memory bundle.
		od.setQty(Convertion.toInt((String)value));
	}

	@Override
	public ColumnDefinitionBean getBean() {
		return this.bean;
	}

	@Override
	public void setBean(ColumnDefinitionBean _bean) {
		this.bean = _bean;
	}

	@Override
	public boolean isForceSaving() {
		// False: the changed quantity is not saved by this class.
		return false;
	}

	@Override
	public void setForceSaving(boolean forceSaving) {
	}
}

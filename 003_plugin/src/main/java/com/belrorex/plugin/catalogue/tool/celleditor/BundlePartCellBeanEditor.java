/*
 * Cell modifier for a boolean bundle-part column. A cell is editable only while the lock manager
 * part reports locking and the row's object is a CatProductClient. Edits change the in-memory
 * product and are not saved here. getValue and modify dereference the bean, so setBean must be
 * called first.
 */
package com.belrorex.plugin.catalogue.tool.celleditor;

import com.belrorex.common.comet.ICometPart;
import com.belrorex.common.tools.columnbean.ColumnDefinitionBean;
import com.belrorex.common.tools.columnbean.ICellBeanModifier;
import com.belrorex.data.cat.CatProductClient;

import org.apache.log4j.Logger;

public class BundlePartCellBeanEditor implements ICellBeanModifier {

	private final Logger logger = Logger.getLogger(BundlePartCellBeanEditor.class);
	private ColumnDefinitionBean bean = null;
	private ICometPart lockManagerPart = null;

	public BundlePartCellBeanEditor(ICometPart _lockManagerPart){
		this.lockManagerPart = _lockManagerPart;
	}
	
	@Override
	public boolean canModify(Object element, String property) {
		// With no lock manager part, no cell is ever editable.
		if(this.lockManagerPart != null && this.lockManagerPart.isLocking()){
			if (!(bean.getDaoObject(element) instanceof CatProductClient)){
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
		CatProductClient od = (CatProductClient)bean.getDaoObject(element);
		// Returned as a Boolean, which is the value type a checkbox cell editor works with.
		return od.isBundlePart();
	}

	@Override
	public void modify(Object element, String property, Object value) {
		CatProductClient od = (CatProductClient)bean.getDaoObject(element);
		// The incoming value must be a Boolean, or the cast throws.
		od.setBundlePart((Boolean)value);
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
		// False: modify only sets the flag, and no save takes place in this class.
		return false;
	}

	@Override
	public void setForceSaving(boolean forceSaving) {
	}
}

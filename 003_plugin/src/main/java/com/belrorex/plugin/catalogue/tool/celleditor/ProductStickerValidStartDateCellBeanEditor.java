/*
 * Cell modifier for a sticker's valid start date, editable on every row. modify writes the new
 * date and saves the sticker straight away through CatFactory. If the save throws, the previous
 * date is restored before the error is logged. isForceSaving returns true, matching that immediate
 * save.
 */
package com.belrorex.plugin.catalogue.tool.celleditor;

import com.belrorex.common.context.UserContextSGS;
import com.belrorex.common.tools.columnbean.ColumnDefinitionBean;
import com.belrorex.common.tools.columnbean.ICellBeanModifier;
import com.belrorex.data.cat.CatProductStickerClient;
import com.belrorex.data.factory.CatFactory;
import com.belrorex.data.pool.ClientPoolTagger;

import java.util.Date;

import org.apache.log4j.Logger;

public class ProductStickerValidStartDateCellBeanEditor implements ICellBeanModifier {

	private ColumnDefinitionBean bean = null;
	private static final Logger logger = Logger.getLogger(ColumnDefinitionBean.class);

	@Override
	public boolean canModify(Object element, String property) {
		return true;
	}
	
	@Override
	public Object getValue(Object element, String property) {
		// The displayed value comes from the column bean rather than from the sticker object
		// directly.
		return bean.getValue(element);
	}

	@Override
	public void modify(Object element, String property, Object value) {
		try{
			// A null value leaves the date unchanged and triggers no save.
			if(value != null){

				CatProductStickerClient daoObj = (CatProductStickerClient)bean.getDaoObject(element);
				// The previous value is read through the column bean and cast back to Date only on
				// rollback, so the bean must return a Date for this column.
				Object oldValue = bean.getValue(element);
				daoObj.setValidStartDate((Date) value);
				try{
					CatFactory.getInstance().saveCatProductSticker(daoObj, UserContextSGS.getInstance().getSystemUserId(), 0, ClientPoolTagger.getInstance().getGenericTag());
				}catch(Exception e){
					daoObj.setValidStartDate((Date) oldValue);
					// Rethrown so the outer catch logs it after the date has been restored.
					throw e;
				}
			}
		}catch(Exception e){
			// A failed save is logged; the object has been given back its previous date.
			logger.error("",e);
		}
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
		// True, since modify has already persisted the change.
		return true;
	}

	@Override
	public void setForceSaving(boolean forceSaving) {
	}
}

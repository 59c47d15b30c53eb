/*
 * Cell modifier for a sticker's valid stop date, editable on every row. A non-null date is set on
 * the sticker and saved at once through CatFactory. Any exception is caught here, logged, and
 * undone by restoring the stop date read before the change.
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

public class ProductStickerValidStopDateCellBeanEditor implements ICellBeanModifier {

	private ColumnDefinitionBean bean = null;
	private static final Logger logger = Logger.getLogger(ColumnDefinitionBean.class);

	@Override
	public boolean canModify(Object element, String property) {
		return true;
	}
	
	@Override
	public Object getValue(Object element, String property) {
		return bean.getValue(element);
	}

	@Override
	public void modify(Object element, String property, Object value) {
		// Declared outside the try so the catch block can reach them for the rollback.
		CatProductStickerClient daoObj = null;
		Date previousStopDate = null;
		try{
			if(value != null){

				daoObj = (CatProductStickerClient)bean.getDaoObject(element);
				// The previous date is read from the sticker itself, not through the column bean
				// as the start-date editor does.
				previousStopDate = daoObj.getValidStopDate();
				daoObj.setValidStopDate((Date) value);
				CatFactory.getInstance().saveCatProductSticker(daoObj, UserContextSGS.getInstance().getSystemUserId(), 0, ClientPoolTagger.getInstance().getGenericTag());
			}
		}catch(Exception e){
			// Logged on failure, and the previous date is put back on the object.
			logger.error("",e);
			// daoObj stays null when the failure happens before the sticker was fetched, and then
			// there is nothing to restore.
			if(daoObj != null){
				daoObj.setValidStopDate(previousStopDate);
			}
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
		// True, because modify saves the sticker itself.
		return true;
	}

	@Override
	public void setForceSaving(boolean forceSaving) {
	}
}

/*
 * Edits a buy-order detail's delivered quantity from a table cell. getValue shows the current
 * value as text, and canModify allows editing only for lines not yet fully delivered whose product
 * type the user may execute. modify adds the typed quantity to the running delivered total, saves
 * the detail and recomputes its order. setBean must be called before any of these methods, because
 * each one reads the row through the bean.
 */
package com.belrorex.plugin.achat.tool.celleditor;

import com.belrorex.common.context.UserContextSGS;
import com.belrorex.common.tools.columnbean.ColumnDefinitionBean;
import com.belrorex.common.tools.columnbean.ICellBeanModifier;
import com.belrorex.common.utils.gui.GuiUtils;
import com.belrorex.data.factory.OmFactory;
import com.belrorex.data.lu.LuProductTypeClient;
import com.belrorex.data.om.OmBuyOrderDetailClient;
import com.belrorex.data.pool.ClientPoolTagger;
import com.belrorex.interfaces.IClient;
import com.belrorex.service.exception.FetchException;
import com.belrorex.utils.Convertion;

import org.apache.log4j.Logger;

public class NewQuantityDeliveredCellBeanEditor implements ICellBeanModifier {

	/**
	 * Column definition that maps a row element to its displayed value and to its data object.
	 * Every method dereferences it.
	 */
	private ColumnDefinitionBean bean;
	private static final Logger logger = Logger.getLogger(ColumnDefinitionBean.class);


	public void modify(Object element, String property, Object value) {
		// The cell value is unboxed to a primitive long, and the typed text is parsed the same
		// way. If the entry is unchanged, the method returns before anything is saved.
		long oldValue = (Long)bean.getValue(element);
		long newQuantityDelivered = Convertion.toLong((String)value);

		if (oldValue == newQuantityDelivered) return;

		OmBuyOrderDetailClient bod = (OmBuyOrderDetailClient)bean.getDaoObject(element); 

		// The delivery is accepted only if the new quantity left covers it plus the new canceled
		// amount. With 5 left and 2 canceled, typing 3 is saved and typing 4 is dropped without
		// any message.
		if (bod.getNewQuantityLeft() >= newQuantityDelivered +bod.getNewQuantityCanceled()) {
			bod.setNewQuantityDelivered(newQuantityDelivered);
			// The typed amount is staged, added to the cumulative delivered total, and then reset
			// to 0 so the saved record carries no pending amount. The delivered flag becomes true
			// only when the total exactly equals the ordered quantity.
			bod.setQuantityDelivered(new Long(bod.getQuantityDelivered().longValue() + bod.getNewQuantityDelivered()));
			bod.setDelivered(new Boolean(bod.getQuantityDelivered().equals(bod.getQuantityOrdered())));
			bod.setNewQuantityDelivered(0L);
			
			OmFactory.getInstance().saveOmBuyOrderDetail(bod, UserContextSGS.getInstance().getSystemUserId(), 0, ClientPoolTagger.getInstance().getGenericTag());

			try {
				// Recomputes the order only after the detail is saved. A FetchException is only
				// logged, so the saved detail stays as it is.
				OmFactory.getInstance().computeChangedOrder(bod.getOmOrder().getOrderId(), UserContextSGS.getInstance().getSystemUserId(), true);
			} catch (FetchException e) {
				logger.error("",e);
			}
		}
	}

	public Object getValue(Object element, String property) {
		return String.valueOf(bean.getValue(element));
	}


	/**
	 * Returns false for rows that are not buy-order details. Any exception is logged and also
	 * yields false.
	 */
	public boolean canModify(Object element, String property) {
		boolean modify = false;

		try {
			IClient daoObj = bean.getDaoObject(element);

			if (daoObj instanceof OmBuyOrderDetailClient) {
				OmBuyOrderDetailClient bod = (OmBuyOrderDetailClient) daoObj;
				modify = (bod.getQuantityOrdered() > bod.getQuantityDelivered());
				modify = modify && UserContextSGS.getInstance().canExecuteComponent(LuProductTypeClient.class.getCanonicalName()+"."+bod.getCatProductLocal().getCatProduct().getLuProductType().getName());


				if (!modify) {
					// Explains the refusal by product type name, except for type id 1, which gets
					// a fixed HARDWARE wording.
					if (bod.getCatProductLocal().getCatProduct().getLuProductType().getProductTypeId()!=1)
						GuiUtils.asyncMessageWarning("ERROR ACCESS", "Dear "+UserContextSGS.getInstance().getSystemUser().getFirstName()+", this is a "+bod.getCatProductLocal().getCatProduct().getLuProductType().getName()+" line, your team is not autorised to modify it.");
					else
						GuiUtils.asyncMessageWarning("ERROR ACCESS", "Dear "+UserContextSGS.getInstance().getSystemUser().getFirstName()+", this is a HARDWARE line, your team is not autorised to modify it.");
				}

			}


		} catch (Exception e) {
			logger.error("",e);
		}

		return modify;
	}

	public ColumnDefinitionBean getBean() {
		return bean;
	}

	public void setBean(ColumnDefinitionBean _bean) {
		this.bean = _bean;

	}

	/**
	 * Always reports true, and setForceSaving ignores its argument.
	 */
	public boolean isForceSaving() {
		return true;
	}
	public void setForceSaving(boolean forceSaving) {}
}

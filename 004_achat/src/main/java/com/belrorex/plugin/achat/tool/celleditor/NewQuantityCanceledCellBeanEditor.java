/*
 * Cell editor that cancels part of a buy order line's remaining quantity. It checks the request
 * against the line's pending quantities and asks the user to confirm the supplier was told. It
 * then moves the amount from ordered to canceled, saves the line and recomputes the owning order.
 */
package com.belrorex.plugin.achat.tool.celleditor;

import com.belrorex.common.context.UserContextSGS;
import com.belrorex.common.tools.columnbean.ColumnDefinitionBean;
import com.belrorex.common.tools.columnbean.ICellBeanModifier;
import com.belrorex.data.factory.OmFactory;
import com.belrorex.data.lu.LuProductTypeClient;
import com.belrorex.data.om.OmBuyOrderDetailClient;
import com.belrorex.data.pool.ClientPoolTagger;
import com.belrorex.interfaces.IClient;
import com.belrorex.service.exception.FetchException;
import com.belrorex.utils.Convertion;

import org.apache.log4j.Logger;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.widgets.Display;

/**
 * Permet de modifier la quantity canceled d'une row
 */
public class NewQuantityCanceledCellBeanEditor  implements ICellBeanModifier {
    private ColumnDefinitionBean bean;
    private static final Logger logger=Logger.getLogger(ColumnDefinitionBean.class);

    /**
     * Editable only for a buy order detail whose ordered quantity exceeds its delivered quantity,
     * and only if the user holds the right for its product type. Exceptions leave it false.
     */
    public boolean canModify(Object element, String property) {
        boolean modify=false;
        try {
            IClient daoObj=bean.getDaoObject(element);
            if (daoObj instanceof OmBuyOrderDetailClient){
                OmBuyOrderDetailClient bod=(OmBuyOrderDetailClient)daoObj;
                modify=((bod.getQuantityOrdered()>bod.getQuantityDelivered()));
                modify=modify && UserContextSGS.getInstance().canExecuteComponent(LuProductTypeClient.class.getCanonicalName()+"."+bod.getOmBuyOrder().getLuProductType().getName());
            }
        } catch (Exception e) {
            logger.error("",e);
        }
        return modify;
    }

    public Object getValue(Object element, String property) {
        return String.valueOf(bean.getValue(element));
    }

    public void modify(Object element, String property, Object value) {
         // Re-entering the value already shown changes nothing and opens no dialog.
         long oldValue=(Long)bean.getValue(element);
         long newQuantityCanceled=Convertion.toLong((String)value);
         if(oldValue==newQuantityCanceled){
             return;
         }
         OmBuyOrderDetailClient bod=(OmBuyOrderDetailClient)bean.getDaoObject(element);
        // The cancellation plus the pending new delivery may not exceed the line's new quantity
        // left. Larger requests are silently ignored.
        if(bod.getNewQuantityLeft()>=newQuantityCanceled+bod.getNewQuantityDelivered()){
            // Declining the confirmation leaves the line untouched.
            if(MessageDialog.openConfirm(Display.getCurrent().getActiveShell(), "Confirm", "Have you told the supplier your cancellation of "+newQuantityCanceled+" products ?")){
                bod.setNewQuantityCanceled(newQuantityCanceled);
                // newQuantityCanceled is staged, added to the cumulative canceled count,
                // subtracted from ordered, then reset to 0. Example: ordered 10, delivered 4,
                // canceled 0, cancel 6. This gives canceled 6 and ordered 4.
                bod.setQuantityCanceled(bod.getQuantityCanceled()+bod.getNewQuantityCanceled());
                bod.setQuantityOrdered(new Long(bod.getQuantityOrdered().longValue()-bod.getNewQuantityCanceled()));
                bod.setNewQuantityCanceled(0L);
                // In that example delivered now equals ordered at 4, so the line becomes
                // delivered. A line with 0 delivered never does.
                bod.setDelivered(new Boolean(bod.getQuantityDelivered().equals(bod.getQuantityOrdered()) && bod.getQuantityDelivered()!=0));
                OmFactory.getInstance().saveOmBuyOrderDetail(bod, UserContextSGS.getInstance().getSystemUserId(), 0, ClientPoolTagger.getInstance().getGenericTag());
                try {
                    // The order is recomputed after the save. Only a FetchException from this call
                    // is caught and logged.
                    OmFactory.getInstance().computeChangedOrder(bod.getOmOrder().getOrderId(),UserContextSGS.getInstance().getSystemUserId(), true);
                } catch (FetchException e) {
                    logger.error("",e);
                }
            }
        }
    }

    public ColumnDefinitionBean getBean() {
        return bean;
    }

    public void setBean(ColumnDefinitionBean _bean) {
        this.bean = _bean;
    }
    public boolean isForceSaving() {
        // Saving is always forced, and the setter ignores its argument.
        return true;
    }
    
    public void setForceSaving(boolean forceSaving) {
    }
    
}

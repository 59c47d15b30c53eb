/*
 * Spreadsheet-style cell editor for a buy order line's supplier unit cost. Edits are parsed from
 * text, saved immediately, and followed by a recomputation of the owning order.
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
import com.belrorex.utils.Convertion;

import org.apache.log4j.Logger;

public class CostCellBeanEditor  implements ICellBeanModifier {
    private ColumnDefinitionBean bean;
    private static final Logger logger=Logger.getLogger(ColumnDefinitionBean.class);

    /**
     * Editable only when the row holds a buy order detail and the user may execute the component
     * named after its product type. The line's buy order must also not be EDI. Any exception
     * during the check makes the cell read-only.
     */
    public boolean canModify(Object element, String property) {
        try {
            IClient daoObj=bean.getDaoObject(element);
            if (!(daoObj instanceof OmBuyOrderDetailClient)) return false;
            OmBuyOrderDetailClient bod=(OmBuyOrderDetailClient)daoObj;
            if (UserContextSGS.getInstance().canExecuteComponent(LuProductTypeClient.class.getCanonicalName()+"."+bod.getOmBuyOrder().getLuProductType().getName()) && !bod.getOmBuyOrder().isEdiBuyOrder()) {
            	return true;
            }
        } catch (Exception e) {
            logger.error("",e);
        }
        return false;
    }

    public Object getValue(Object element, String property) {
        // The value is shown as its string form, matching the String cast in modify.
        return String.valueOf(bean.getValue(element));
    }

    public void modify(Object element, String property, Object value) {
        OmBuyOrderDetailClient bod=(OmBuyOrderDetailClient)bean.getDaoObject(element);
        // The edited text is converted to a double through Convertion before being stored.
        double newCost=Convertion.toDouble((String)value);
        bod.setProductSupplierPrice(newCost);
        // The line is saved before the order is recomputed. If the recomputation fails, the new
        // cost stays saved and the failure is only logged.
        OmFactory.getInstance().saveOmBuyOrderDetail(bod, UserContextSGS.getInstance().getSystemUserId(), 0, ClientPoolTagger.getInstance().getGenericTag());
        try {
            OmFactory.getInstance().computeChangedOrder(bod.getOmOrder().getOrderId(),UserContextSGS.getInstance().getSystemUserId(), false);
        } catch (Exception e) {
            logger.error("bodId:"+bod.getBuyOrderDetailId(),e);
        }
    }

    public ColumnDefinitionBean getBean() {
        return bean;
    }

    public void setBean(ColumnDefinitionBean _bean) {
        this.bean = _bean;
    }
    public boolean isForceSaving() {
        // isForceSaving always reports true. setForceSaving ignores its argument.
        return true;
    }
    
    public void setForceSaving(boolean forceSaving) {
    }
    
}

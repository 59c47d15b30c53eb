/*
 * Cell editor for a buy order line's estimated delivery date. It gates edits on the user's right
 * for the line's product type and saves the line directly. Unlike the cost editor, it does not
 * check for EDI and does not recompute the order.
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

import java.util.Date;

import org.apache.log4j.Logger;

public class DeliveryDateCellBeanEditor  implements ICellBeanModifier {
    private ColumnDefinitionBean bean;
    private static final Logger logger=Logger.getLogger(ColumnDefinitionBean.class);

    /**
     * Requires a buy order detail row and the component right named after its buy order's product
     * type. Exceptions make the cell read-only.
     */
    public boolean canModify(Object element, String property) {
        try {
            IClient daoObj=bean.getDaoObject(element);
            if (!(daoObj instanceof OmBuyOrderDetailClient)) return false;
            OmBuyOrderDetailClient bod=(OmBuyOrderDetailClient)daoObj;
            if (UserContextSGS.getInstance().canExecuteComponent(LuProductTypeClient.class.getCanonicalName()+"."+bod.getOmBuyOrder().getLuProductType().getName())) {
                return true;
            }
        } catch (Exception e) {
            logger.error("",e);
        }
        return false;
    }

    public Object getValue(Object element, String property) {
        // The raw value is returned without conversion, since modify expects a Date.
        return bean.getValue(element);
    }

    public void modify(Object element, String property, Object value) {
        OmBuyOrderDetailClient bod=(OmBuyOrderDetailClient)bean.getDaoObject(element);
        // A value that is not a Date fails this cast before anything is saved.
        bod.setEstimatedDelivery((Date)value);
        OmFactory.getInstance().saveOmBuyOrderDetail(bod, UserContextSGS.getInstance().getSystemUserId(), 0, ClientPoolTagger.getInstance().getGenericTag());
    }

    public ColumnDefinitionBean getBean() {
        return bean;
    }

    public void setBean(ColumnDefinitionBean _bean) {
        this.bean = _bean;
    }
    public boolean isForceSaving() {
        // The force-saving flag is fixed at true, and the setter discards its argument.
        return true;
    }
    
    public void setForceSaving(boolean forceSaving) {
    }
    
}

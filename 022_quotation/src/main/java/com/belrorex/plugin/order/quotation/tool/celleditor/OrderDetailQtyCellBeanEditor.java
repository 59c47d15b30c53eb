/*
 * Lets a table cell edit the quantity of an order detail line and keeps a bundle's component
 * quantities in step with it. canModify allows editing under the shared lock and enabled checks,
 * for unit-price line types that are not coupons. modify parses the text as a long and ignores
 * values of zero or less. On a bundle head, modify also copies the quantity into the ordered and
 * delivered quantities, then rescales every component line returned for it.
 */
package com.belrorex.plugin.order.quotation.tool.celleditor;

import com.belrorex.common.action.ext.ViewerActionAbstract;
import com.belrorex.common.tools.columnbean.ColumnDefinitionBean;
import com.belrorex.common.tools.columnbean.ICellBeanModifier;
import com.belrorex.data.om.OmOrderDetailClient;
import com.belrorex.enumeration.LineType;
import com.belrorex.service.exception.FetchException;
import com.belrorex.service.utils.FactoredCode;
import com.belrorex.utils.Convertion;

import java.util.List;

import org.apache.log4j.Logger;

public class OrderDetailQtyCellBeanEditor implements ICellBeanModifier{

    private ColumnDefinitionBean bean;
    private static final Logger logger=Logger.getLogger(ColumnDefinitionBean.class);
    private ViewerActionAbstract replaceZZAction;
    private boolean enabled;
    
	public OrderDetailQtyCellBeanEditor(ViewerActionAbstract _action,boolean _enabled){
		replaceZZAction=_action;
		enabled=_enabled;
		
	}
	
    @Override
    public boolean canModify(Object element, String property) {
     
    	if(replaceZZAction==null) return false;
        if(replaceZZAction.getCometPart().isLocking() && enabled){
           
        }else{          
            return false;
        }                 
		if(!(bean.getDaoObject(element) instanceof OmOrderDetailClient )) return false;
		OmOrderDetailClient od= (OmOrderDetailClient) bean.getDaoObject(element);
        try {
            if (od.getLuLineType().isUnitPrice()
                    && (!LineType.isCOUPON(od.getLuLineType().getLineTypeId()))) {

                return true;
            } else {
                return false;
            }
        } catch (FetchException e) {
            logger.error("", e);
            return false;
        }
    }

    @Override
    public ColumnDefinitionBean getBean() {
        return bean;
    }

    @Override
    public Object getValue(Object element, String property) {
		OmOrderDetailClient od= (OmOrderDetailClient) bean.getDaoObject(element);		
		
        // Returned as text because modify parses text back with Convertion.toLong.
        return String.valueOf(od.getQuantity());
    }

    @Override
    public void modify(Object element, String property, Object value) {

            OmOrderDetailClient od = (OmOrderDetailClient) bean.getDaoObject(element);
            long quantity = Convertion.toLong((String) value);
            // A zero or negative entry is dropped silently, and the old quantity is kept.
            if (quantity <= 0)
                return;
            od.setQuantity(quantity);
            try {
                // The line type lookup may fail; the error is logged and the component update
                // below still runs.
                if (LineType.isBUNDLEHEAD(od.getLuLineType().getLineTypeId())) {
                    od.setQuantityDelivered(quantity);
                    od.setQuantityOrdered(quantity);
                }
            } catch (Exception e) {
                logger.error("", e);
            }
            List<OmOrderDetailClient> composants = FactoredCode.getComposantOrder(od);
            // Each component's quantity is the new line quantity times its bundle quantity, e.g. 3
            // bundles × 2 per bundle = 6.
            for (OmOrderDetailClient composant : composants) {
                composant.setQuantity(od.getQuantity()
                        * FactoredCode.getBundleQty(composant));
            }
        
    }

    @Override
    public void setBean(ColumnDefinitionBean _bean) {
        bean=_bean;
    }

    @Override
    public boolean isForceSaving() {
        return false;
    }

    @Override
    public void setForceSaving(boolean forceSaving) {

    }

}

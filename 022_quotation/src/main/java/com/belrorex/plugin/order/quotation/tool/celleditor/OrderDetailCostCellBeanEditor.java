/*
 * Lets a table cell edit the buy price of an order detail line. canModify allows editing only when
 * the shared action's part is locking, the editor was built enabled, the row wraps an
 * OmOrderDetailClient with a product local id of 1, and the line type is standard. getValue shows
 * the rounded buy price as text, and modify parses that text back. When the edited line is a
 * bundle component, modify then recomputes the bundle head's buy price from all of its components.
 * setBean must run first, since every other method reads the row through bean.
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

public class OrderDetailCostCellBeanEditor implements ICellBeanModifier{

    private ColumnDefinitionBean bean;
    private static final Logger logger=Logger.getLogger(ColumnDefinitionBean.class);
    private ViewerActionAbstract replaceZZAction;
    private boolean enabled;
    
	public OrderDetailCostCellBeanEditor(ViewerActionAbstract _action,boolean _enabled){
		replaceZZAction=_action;
		enabled=_enabled;
		
	}
	
    @Override
    public boolean canModify(Object element, String property) {
     
    	// Without the action there is no part to ask about locking, so editing is refused.
    	if(replaceZZAction==null) return false;
        // Editing goes on only when the part reports locking and this editor was built enabled;
        // every other combination returns false.
        if(replaceZZAction.getCometPart().isLocking() && enabled){
           
        }else{          
            return false;
        }         
         
        
		if(!(bean.getDaoObject(element) instanceof OmOrderDetailClient )) return false;		
		OmOrderDetailClient od= (OmOrderDetailClient) bean.getDaoObject(element);		
		
        try {
            // Both lookups can throw FetchException, which is logged and treated as not editable.
            if (od.getCatProductLocal().getProductLocalId().equals(1L)
                    && LineType.isSTANDARD(od.getLuLineType().getLineTypeId())) {
                return true;
            } else {
                return false;
            }
        } catch (FetchException e) {
            logger.error("",e);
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
		// Rounded and returned as text, the same form that modify parses back.
		double newCost=Convertion.roundDouble(od.getBuyPrice());		
        return String.valueOf(newCost);
    }

    @Override
    public void modify(Object element, String property, Object value) {


            OmOrderDetailClient od = (OmOrderDetailClient) bean.getDaoObject(element);
            // The new price is stored before the sum below, so if the edited line is among the
            // head's components, its new value is counted.
            od.setBuyPrice(Convertion.toDouble((String) value));
            try {
                if (LineType.isBUNDLECOMPO(od.getLuLineType().getLineTypeId())) {
                    OmOrderDetailClient head = FactoredCode.getHeadOrder(od);
                    List<OmOrderDetailClient> composants = FactoredCode.getComposantOrder(head);
                    double cost = 0;
                    // The head's cost is the sum of each component's buy price times its bundle
                    // quantity, e.g. 10 × 2 + 5 × 3 = 35.
                    for (OmOrderDetailClient composant : composants) {
                        cost = cost + composant.getBuyPrice()
                                * FactoredCode.getBundleQty(composant);
                    }
                    head.setBuyPrice(Convertion.roundDouble(cost));
                }
            } catch (Exception e) {
                logger.error("",e);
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

/*
 * Lets a table cell edit the customer price of an order detail line and spreads the implied margin
 * to its component lines. canModify allows editing under the shared lock and enabled checks, for
 * unit-price line types. modify stores the parsed price as both the customer and the committed
 * price, derives the margin from the line's buy price, and prices each component at that same
 * margin.
 */
package com.belrorex.plugin.order.quotation.tool.celleditor;

import com.belrorex.common.action.ext.ViewerActionAbstract;
import com.belrorex.common.tools.columnbean.ColumnDefinitionBean;
import com.belrorex.common.tools.columnbean.ICellBeanModifier;
import com.belrorex.data.om.OmOrderDetailClient;
import com.belrorex.service.exception.FetchException;
import com.belrorex.service.utils.FactoredCode;
import com.belrorex.utils.Convertion;

import java.util.List;

import org.apache.log4j.Logger;

public class OrderDetailSellPriceCellBeanEditor implements ICellBeanModifier{

    private ColumnDefinitionBean bean;
    private static final Logger logger=Logger.getLogger(ColumnDefinitionBean.class);
    private ViewerActionAbstract replaceZZAction;
    private boolean enabled;
    
	public OrderDetailSellPriceCellBeanEditor(ViewerActionAbstract _action,boolean _enabled){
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
            return od.getLuLineType().isUnitPrice();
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
		// Shown rounded and as text, since modify parses text back.
		double newCost=Convertion.roundDouble(od.getCustomerPrice());        
        return String.valueOf(newCost);
    }

    @Override
    public void modify(Object element, String property, Object value) {

            OmOrderDetailClient od = (OmOrderDetailClient) bean.getDaoObject(element);
            od.setCustomerPrice(Convertion.toDouble((String) value));
            od.setCustomerCommitedPrice(Convertion.toDouble((String) value));
            // A zero price leaves the components untouched, since the margin below divides by it.
            if (od.getCustomerCommitedPrice() == 0) return;
            // Example: a buy price of 80 and a price of 100 give a margin of 1 - 0.8 = 0.2.
            double newMargin = 1-od.getBuyPrice()/od.getCustomerCommitedPrice();            
            double sellPrice=0;

            List<OmOrderDetailClient> composants = FactoredCode.getComposantOrder(od);
            for (OmOrderDetailClient composant : composants) {
                // Each component's price is its buy price over (1 - margin), e.g. 40 / 0.8 = 50,
                // so it keeps the same buy-to-price ratio as the edited line.
                sellPrice = Convertion.roundDouble(composant.getBuyPrice()
                        / (1 - newMargin));

                composant.setCustomerPrice(sellPrice);
                composant.setCustomerCommitedPrice(sellPrice);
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

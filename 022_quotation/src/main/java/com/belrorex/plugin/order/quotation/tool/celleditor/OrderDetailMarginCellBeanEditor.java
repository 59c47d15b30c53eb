/*
 * Lets a table cell edit the margin of an order detail line as a percentage and turns that margin
 * into customer prices. canModify allows editing under the shared lock and enabled checks, and
 * only for line types whose isUnitPrice is true. getValue shows the stored margin fraction times
 * 100. modify solves sellPrice = buyPrice / (1 - margin), first for the line and then, with the
 * same margin, for each component line returned for it.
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

public class OrderDetailMarginCellBeanEditor implements ICellBeanModifier{

    private ColumnDefinitionBean bean;
    private static final Logger logger=Logger.getLogger(ColumnDefinitionBean.class);
    private ViewerActionAbstract replaceZZAction;
    private boolean enabled;
    
	public OrderDetailMarginCellBeanEditor(ViewerActionAbstract _action,boolean _enabled){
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
		
		// The stored margin is a fraction, so 0.25 is shown as 25.0.
		double newMargin=Convertion.roundDouble(od.getMargin()*100);
		
        return String.valueOf(newMargin);
    }

    @Override
    public void modify(Object element, String property, Object value) {

			OmOrderDetailClient od = (OmOrderDetailClient) bean.getDaoObject(element);
			// With a zero buy price the edit is ignored, and the customer prices stay as they
			// were.
			if (od.getBuyPrice() != 0) {

				double newMargin = Convertion.toDouble((String) value);
				newMargin = newMargin / 100d;
				// A margin of 100% or more gives no valid price, so the edit is ignored.
				if (newMargin >= 1) return;
				// Example: entering 25 gives 0.25, and a buy price of 75 gives 75 / 0.75 = 100 for
				// both customer prices.
				double sellPrice = Convertion.roundDouble(od.getBuyPrice()
						/ (1 - newMargin));			
				
                try {
                    od.setCustomerPrice(sellPrice);
                    od.setCustomerCommitedPrice(sellPrice);
                    
                    // Components get the same margin applied to their own buy price, so each keeps
                    // the same cost-to-price ratio as the edited line.
                    List<OmOrderDetailClient> composants = FactoredCode.getComposantOrder(od);                

                    for(OmOrderDetailClient composant: composants){
                        sellPrice=Convertion.roundDouble(composant.getBuyPrice()/(1-newMargin));

                        composant.setCustomerPrice(sellPrice);
                        composant.setCustomerCommitedPrice(sellPrice);                 
                    }  
                    
                    
                } catch (Exception e) {
                    // Failures are logged with the element, property and value; any prices already
                    // set before the failure stay set.
                    logger.error("element:"+element.toString()+" property:"+property+" value:"+value.toString(),e);
                }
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

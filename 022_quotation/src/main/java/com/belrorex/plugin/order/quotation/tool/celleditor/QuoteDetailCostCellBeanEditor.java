/*
 * Lets a table cell edit the product cost of a quote detail line. Unlike the order detail editors,
 * it has no action or enabled flag, so canModify only checks that the row wraps an
 * OmQuoteDetailClient. modify accepts only positive costs; any other value shows a warning and
 * keeps the old cost. setBean must run first, since every other method reads through bean.
 */
package com.belrorex.plugin.order.quotation.tool.celleditor;

import com.belrorex.common.tools.columnbean.ColumnDefinitionBean;
import com.belrorex.common.tools.columnbean.ICellBeanModifier;
import com.belrorex.common.utils.gui.GuiUtils;
import com.belrorex.data.om.OmQuoteDetailClient;
import com.belrorex.utils.Convertion;

import org.apache.log4j.Logger;

public class QuoteDetailCostCellBeanEditor implements ICellBeanModifier{

    private ColumnDefinitionBean bean;
    private static final Logger logger=Logger.getLogger(ColumnDefinitionBean.class);
	
    @Override
    public boolean canModify(Object element, String property) {

		if(!(bean.getDaoObject(element) instanceof OmQuoteDetailClient )) return false;		
		
        return true;
    }

    @Override
    public ColumnDefinitionBean getBean() {
        return bean;
    }

    @Override
    public Object getValue(Object element, String property) {
		OmQuoteDetailClient od= (OmQuoteDetailClient) bean.getDaoObject(element);		
		
		// Rounded and returned as text, the form that modify parses back.
		double productCost=Convertion.roundDouble(od.getProductCost());		
        return String.valueOf(productCost);
    }

    @Override
    public void modify(Object element, String property, Object value) {
        
        
		OmQuoteDetailClient od= (OmQuoteDetailClient) bean.getDaoObject(element);		
		
		double productCost=Convertion.toDouble((String)value);

		// Zero or negative costs are rejected with a warning, and the stored cost is kept.
		if(productCost<=0){
		    GuiUtils.asyncMessageWarning("Cost Error", "Cost must be positive.");
		}else{
			od.setProductCost(productCost);		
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

/*
 * Lets a table cell edit the quantity of a quote detail line. canModify only checks that the row
 * wraps an OmQuoteDetailClient, with no lock or enabled check. getValue shows the quantity, and
 * modify parses it as a long, rejecting zero or negative values with a warning.
 */
package com.belrorex.plugin.order.quotation.tool.celleditor;

import com.belrorex.common.tools.columnbean.ColumnDefinitionBean;
import com.belrorex.common.tools.columnbean.ICellBeanModifier;
import com.belrorex.common.utils.gui.GuiUtils;
import com.belrorex.data.om.OmQuoteDetailClient;
import com.belrorex.utils.Convertion;

import org.apache.log4j.Logger;

public class QuoteDetailQtyCellBeanEditor implements ICellBeanModifier{

    /**
     * Set through setBean; every other method reads the row's data object through it, so it must
     * be set first.
     */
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
		
		// The long quantity is widened to a double before formatting, so 5 shows as 5.0.
		double quantity=Convertion.roundDouble(od.getQuantity().longValue());		
        return String.valueOf(quantity);
    }

    @Override
    public void modify(Object element, String property, Object value) {
        
        
		OmQuoteDetailClient od= (OmQuoteDetailClient) bean.getDaoObject(element);		
		
		long quantity=Convertion.toLong((String)value);

		// Zero or negative quantities show a warning, and the stored quantity is kept.
		if(quantity<=0){
            GuiUtils.asyncMessageWarning("Quantity Error","Quantity must be positive.");
		}else{
			od.setQuantity(quantity);		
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

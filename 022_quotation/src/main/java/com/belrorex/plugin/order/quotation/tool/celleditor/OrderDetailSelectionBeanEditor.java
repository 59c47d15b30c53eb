/*
 * Drives a selection checkbox cell on order detail lines. canModify allows editing under the
 * shared lock and enabled checks, and only for standard or bundle component lines whose product
 * local id is not 1. getValue returns the boolean flag itself rather than text, and modify stores
 * the Boolean it is given.
 */
package com.belrorex.plugin.order.quotation.tool.celleditor;

import com.belrorex.common.action.ext.ViewerActionAbstract;
import com.belrorex.common.tools.columnbean.ColumnDefinitionBean;
import com.belrorex.common.tools.columnbean.ICellBeanModifier;
import com.belrorex.data.om.OmOrderDetailClient;
import com.belrorex.enumeration.LineType;
import com.belrorex.service.exception.FetchException;

import org.apache.log4j.Logger;

public class OrderDetailSelectionBeanEditor implements ICellBeanModifier{

    private ColumnDefinitionBean bean;
    private static final Logger logger=Logger.getLogger(ColumnDefinitionBean.class);
    private ViewerActionAbstract replaceZZAction;
    private boolean enabled;
    
	public OrderDetailSelectionBeanEditor(ViewerActionAbstract _action,boolean _enabled){
		replaceZZAction=_action;
		enabled=_enabled;
		
	}
	
    @Override
    public boolean canModify(Object element, String property) {
     
    	// With no action there is no part to check for locking, so the cell stays read-only.
    	if(replaceZZAction==null) return false;
        if(replaceZZAction.getCometPart().isLocking() && enabled){
           
        }else{          
            return false;
        }                 
		if(!(bean.getDaoObject(element) instanceof OmOrderDetailClient )) return false;		
		OmOrderDetailClient detail= (OmOrderDetailClient) bean.getDaoObject(element);		
        try {
            // Both of these line types qualify; any other type, or a product local id of 1, makes
            // the cell read-only.
            if(  LineType.isSTANDARD(detail.getLuLineType().getLineTypeId()) 
                    ||  LineType.isBUNDLECOMPO(detail.getLuLineType().getLineTypeId()) ){
                if(detail.getCatProductLocal().getProductLocalId()!=1){
                    return true;
                }else{
                    return false;
                }
            }else{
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
		
        // Unlike the text editors, this returns a Boolean, matching the Boolean cast in modify.
        return od.isSelected();
    }

    @Override
    public void modify(Object element, String property, Object value) {

            OmOrderDetailClient od = (OmOrderDetailClient) bean.getDaoObject(element);
            od.setSelected((Boolean)value);
        
        

		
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

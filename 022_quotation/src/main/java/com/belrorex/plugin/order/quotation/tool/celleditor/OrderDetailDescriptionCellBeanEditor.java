/*
 * Lets a table cell edit the free-text description of an order detail line. Editing is gated, like
 * the other order detail editors, on the action's part being locked and the editor being enabled.
 * modify stores the text, cutting it to 1999 characters with a warning, and separately warns when
 * it spans more than 30 lines.
 */
package com.belrorex.plugin.order.quotation.tool.celleditor;

import com.belrorex.common.action.ext.ViewerActionAbstract;
import com.belrorex.common.tools.columnbean.ColumnDefinitionBean;
import com.belrorex.common.tools.columnbean.ICellBeanModifier;
import com.belrorex.common.utils.gui.GuiUtils;
import com.belrorex.data.om.OmOrderDetailClient;

import org.apache.log4j.Logger;

public class OrderDetailDescriptionCellBeanEditor implements ICellBeanModifier {

    private ColumnDefinitionBean bean;
    private static final Logger logger=Logger.getLogger(ColumnDefinitionBean.class);
    private ViewerActionAbstract replaceZZAction;
    private boolean enabled;
    
	public OrderDetailDescriptionCellBeanEditor(ViewerActionAbstract _action,boolean _enabled){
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
         
        
		// Once the lock and enabled checks pass, any order detail line may have its description
		// edited.
		if(!(bean.getDaoObject(element) instanceof OmOrderDetailClient )) return false;

        return true;
    }

    @Override
    public ColumnDefinitionBean getBean() {
        return bean;
    }

    @Override
    public Object getValue(Object element, String property) {
		OmOrderDetailClient od= (OmOrderDetailClient) bean.getDaoObject(element);		
        return od.getDescription();
    }

    @Override
    public void modify(Object element, String property, Object value) {
		OmOrderDetailClient od= (OmOrderDetailClient) bean.getDaoObject(element);
		 // Lines are counted on the full input before any truncation; split drops trailing empty
		 // strings, so blank lines at the end are not counted.
		 String[] lines = ((String)value).split("\n");
		if (((String) value).length()>1999) {
		    GuiUtils.asyncMessageWarning("WARNING", "Your input is too large.\n max is 1999 char total.");
		    od.setDescription(((String)value).substring(0, 1999));
		}else{
	        od.setDescription((String)value);		    
		}
		// Too many lines only triggers a warning; the text is still stored.
		if (lines.length > 30) {
		    GuiUtils.asyncMessageWarning("WARNING", "Your input has too many lines.\n max is 30 lines high.");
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

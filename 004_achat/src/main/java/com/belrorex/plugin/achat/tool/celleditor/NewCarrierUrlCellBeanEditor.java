/*
 * Cell editor for a supplier carrier's research URL. Every cell is editable, and each edit stores
 * the text and saves the carrier immediately through CatFactory.
 */
package com.belrorex.plugin.achat.tool.celleditor;

import com.belrorex.common.context.UserContextSGS;
import com.belrorex.common.tools.columnbean.ColumnDefinitionBean;
import com.belrorex.common.tools.columnbean.ICellBeanModifier;
import com.belrorex.data.cat.CatSupplierCarrierClient;
import com.belrorex.data.factory.CatFactory;
import com.belrorex.data.pool.ClientPoolTagger;

import org.apache.log4j.Logger;

/** Cell editor of a cell for {@see CatSupplierCarrierClient} Url */
public class NewCarrierUrlCellBeanEditor  implements ICellBeanModifier {
    private ColumnDefinitionBean bean;
    private static final Logger logger=Logger.getLogger(ColumnDefinitionBean.class);

    public boolean canModify(Object element, String property) {
        // No row-type or permission check applies.
        return true;
    }

    public Object getValue(Object element, String property) {
        return String.valueOf(bean.getValue(element));
    }

    public void modify(Object element, String property, Object value) {
        // The URL is kept exactly as entered, with no format check.
        String url=(String)value;
        CatSupplierCarrierClient bod=(CatSupplierCarrierClient)bean.getDaoObject(element);
        bod.setUrlResearch(url);
        CatFactory.getInstance().saveCatSupplierCarrier(bod, UserContextSGS.getInstance().getSystemUserId(), 0, ClientPoolTagger.getInstance().getGenericTag());
    }

    public ColumnDefinitionBean getBean() {
        return bean;
    }

    public void setBean(ColumnDefinitionBean _bean) {
        this.bean = _bean;
    }
    public boolean isForceSaving() {
        // isForceSaving is always true, and setForceSaving has no effect.
        return true;
    }
    
    public void setForceSaving(boolean forceSaving) {
    }
    
}

/*
 * Dialog for editing a customer account at a fixed 1200 by 600 size, with its GUI looked up
 * through an extension point. When built with save set, save persists the account through
 * CustFactory. It may then fill in a default delivery address and persist a second time. Without
 * the flag, the account is returned as passed in.
 */
package com.belrorex.plugin.crm.customer.dialog;

import com.belrorex.common.action.ext.ExtensionPointManager;
import com.belrorex.common.context.UserContextSGS;
import com.belrorex.common.dirtytools.BelrorexDialog;
import com.belrorex.common.dirtytools.IGuiBelrorex;
import com.belrorex.data.cust.CustAccountClient;
import com.belrorex.data.factory.CustFactory;
import com.belrorex.data.pool.ClientPoolTagger;
import com.belrorex.interfaces.IClient;

import org.apache.log4j.Logger;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Shell;

public class CustomerModifier extends BelrorexDialog {
    private static final Logger logger = Logger.getLogger(CustomerModifier.class);
    
    private boolean save;

    public CustomerModifier(Shell parentShell, boolean _save) {
        super(parentShell,new Point(1200,600));       
        this.save=_save;
    }

    @Override
    public IGuiBelrorex newGui() throws IllegalAccessException {
        return (IGuiBelrorex) ExtensionPointManager.getOpener("com.belrorex.common.belrorexGui","com.belrorex.plugin.crm.customer.gui.AccountModifierGui");        
    }

    @Override
    public IClient save(IClient daoToSave) {
        // The cast runs even when save is false, so any argument that is not a CustAccountClient
        // throws here.
        CustAccountClient cust=(CustAccountClient) daoToSave;
        if (save){
            cust=CustFactory.getInstance().saveCustAccount((CustAccountClient) daoToSave, UserContextSGS.getInstance().getSystemUserId(), 1, ClientPoolTagger.getInstance().getGenericTag());            
            try{
                // A missing default delivery address, or one whose id equals 1, is replaced by the
                // current address, and that change requires a second save.
                if (cust.getDefaultDeliveryAddresse()==null || cust.getDefaultDeliveryAddresse().getAddresseId().equals(1L)){
                    cust.setDefaultDeliveryAddresse(cust.getCurrentAddresse());
                    cust=CustFactory.getInstance().saveCustAccount(cust, UserContextSGS.getInstance().getSystemUserId(), 1, ClientPoolTagger.getInstance().getGenericTag());
                }
            }catch (Exception e){
                logger.error("",e);
            }
        }
    
        
        return cust;
    }

}

/*
 * Dialog for editing a contact, with its GUI looked up through an extension point. The save flag,
 * fixed at construction, decides whether save persists the contact through CustFactory or returns
 * the object it received unchanged.
 */
package com.belrorex.plugin.crm.customer.dialog;

import com.belrorex.common.action.ext.ExtensionPointManager;
import com.belrorex.common.context.UserContextSGS;
import com.belrorex.common.dirtytools.BelrorexDialog;
import com.belrorex.common.dirtytools.IGuiBelrorex;
import com.belrorex.data.cust.CustContactClient;
import com.belrorex.data.factory.CustFactory;
import com.belrorex.data.pool.ClientPoolTagger;
import com.belrorex.interfaces.IClient;

import org.eclipse.swt.widgets.Shell;

public class ContactModifier extends BelrorexDialog {
    
    /**
     * Set once in the constructor; when false, save does no persistence.
     */
    private boolean save;

    public ContactModifier(Shell parentShell,boolean _save) {
        super(parentShell);
        this.save=_save;
    }
    
    

    @Override
    public IGuiBelrorex newGui() throws IllegalAccessException {
        // The GUI is looked up by extension point and class name, and the result is cast to
        // IGuiBelrorex.
        return (IGuiBelrorex) ExtensionPointManager.getOpener("com.belrorex.common.belrorexGui","com.belrorex.plugin.crm.customer.gui.AccContactDetailGui");        
    }

    @Override
    public IClient save(IClient daoToSave) {
        // The cast requires a CustContactClient, and the factory's returned object replaces the
        // argument as the result.
        if (save) daoToSave=CustFactory.getInstance().saveCustContact((CustContactClient) daoToSave, UserContextSGS.getInstance().getSystemUserId(), 1, ClientPoolTagger.getInstance().getGenericTag());
        
        return daoToSave;
    }

}

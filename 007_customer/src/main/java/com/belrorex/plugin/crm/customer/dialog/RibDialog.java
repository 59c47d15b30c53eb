/*
 * Dialog sized 350 by 235 that edits account data through a RibGui and always persists the account
 * through CustFactory on save.
 */
package com.belrorex.plugin.crm.customer.dialog;

import com.belrorex.common.context.UserContextSGS;
import com.belrorex.common.dirtytools.BelrorexDialog;
import com.belrorex.common.dirtytools.IGuiBelrorex;
import com.belrorex.data.cust.CustAccountClient;
import com.belrorex.data.factory.CustFactory;
import com.belrorex.data.pool.ClientPoolTagger;
import com.belrorex.interfaces.IClient;
import com.belrorex.plugin.crm.customer.gui.RibGui;

import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Shell;

public class RibDialog extends BelrorexDialog {
    public RibDialog(Shell parentShell) {
        super(parentShell,new Point(350,235));
    }
    @Override
    public IGuiBelrorex newGui() throws IllegalAccessException {
               
        // A fresh RibGui is built on every call, unlike RumDialog, which caches its GUI.
        return new RibGui();
    }
    @Override
    public IClient save(IClient daoToSave) {
        // The cast requires a CustAccountClient; the factory's returned object is the result, not
        // the argument.
        return CustFactory.getInstance().saveCustAccount((CustAccountClient) daoToSave, UserContextSGS.getInstance().getSystemUserId(), 0, ClientPoolTagger.getInstance().getGenericTag());
    }
}

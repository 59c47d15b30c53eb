/*
 * Dialog sized 340 by 235 that edits a CustRumClient through a RumGui and persists it through
 * CustFactory on save.
 */
package com.belrorex.plugin.crm.customer.dialog;

import com.belrorex.common.context.UserContextSGS;
import com.belrorex.common.dirtytools.BelrorexDialog;
import com.belrorex.common.dirtytools.IGuiBelrorex;
import com.belrorex.data.cust.CustRumClient;
import com.belrorex.data.factory.CustFactory;
import com.belrorex.data.pool.ClientPoolTagger;
import com.belrorex.interfaces.IClient;
import com.belrorex.plugin.crm.customer.gui.RumGui;

import org.apache.log4j.Logger;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Shell;

public class RumDialog extends BelrorexDialog {
    private final Logger logger= Logger.getLogger(RumDialog.class);
    /**
     * Package-visible and created lazily, so repeated newGui calls return the same RumGui
     * instance.
     */
    IGuiBelrorex gui;
    
    public RumDialog(Shell parentShell) {
        super(parentShell,new Point(340,235));
    }
    @Override
    public IGuiBelrorex newGui() throws IllegalAccessException {
        if (gui==null) {
            gui=new RumGui();
        }
        return gui;
    }
    @Override
    public IClient save(IClient daoToSave) {
        // Always persists, with no flag to skip saving as in the contact and customer dialogs; the
        // cast requires a CustRumClient.
        return CustFactory.getInstance().saveCustRum((CustRumClient) daoToSave, UserContextSGS.getInstance().getSystemUserId(), 1, ClientPoolTagger.getInstance().getGenericTag());
    }

}

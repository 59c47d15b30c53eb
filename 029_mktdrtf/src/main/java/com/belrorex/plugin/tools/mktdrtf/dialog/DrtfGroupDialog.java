/*
 * Dialog that edits a Drtf group through DrtfGroupGui and saves it via MarketFactory. The gui
 * built in newGui is kept so that save can use its client tag, so save relies on newGui having run
 * first.
 */
package com.belrorex.plugin.tools.mktdrtf.dialog;

import com.belrorex.common.context.UserContextSGS;
import com.belrorex.common.dirtytools.BelrorexDialog;
import com.belrorex.common.dirtytools.IGuiBelrorex;
import com.belrorex.data.factory.MarketFactory;
import com.belrorex.data.market.MarketMarcomDrtfGroupClient;
import com.belrorex.interfaces.IClient;
import com.belrorex.plugin.tools.mktdrtf.gui.DrtfGroupGui;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Shell;

public class DrtfGroupDialog extends BelrorexDialog
{
    /**
     * Null until newGui runs.
     */
    IGuiBelrorex gui;
    
    public DrtfGroupDialog(Shell parentShell)
    {
        super(parentShell, SWT.BORDER | SWT.TITLE | SWT.CLOSE | SWT.APPLICATION_MODAL);
    }
    
    public DrtfGroupDialog(Shell parentShell, int flags)
    {
        super(parentShell, flags);
    }
    
    @Override
    public IGuiBelrorex newGui() throws IllegalAccessException
    {
        gui = new DrtfGroupGui();
        return gui;
    }
    
    @Override
    public IClient save(IClient daoToSave)
    {
        // The record is cast to a group client, and the object returned by the factory is what the
        // dialog gets back.
        return MarketFactory.getInstance().saveGroupDrtf((MarketMarcomDrtfGroupClient)daoToSave, UserContextSGS.getInstance().getSystemUserId(), 0, gui.getClientTag());
    }
}

/*
 * Dialog that edits a Marcom event in EditMarcomEventDialogGui and stores it through MarketFactory
 * with the system user id and the generic client tag.
 */
package com.belrorex.plugin.tools.mktdrtf.dialog;

import com.belrorex.common.context.UserContextSGS;
import com.belrorex.common.dirtytools.BelrorexDialog;
import com.belrorex.common.dirtytools.IGuiBelrorex;
import com.belrorex.data.factory.MarketFactory;
import com.belrorex.data.market.MarketMarcomEventClient;
import com.belrorex.data.pool.ClientPoolTagger;
import com.belrorex.interfaces.IClient;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Shell;

public class EditMarcomEventDialog extends BelrorexDialog
{
    public EditMarcomEventDialog(Shell parentShell)
    {
        super(parentShell, SWT.BORDER | SWT.TITLE | SWT.CLOSE | SWT.APPLICATION_MODAL);
    }
    
    public EditMarcomEventDialog(Shell parentShell, int flags)
    {
        super(parentShell, flags);
    }
    
    @Override
    public IGuiBelrorex newGui() throws IllegalAccessException
    {
        // Each call builds a new form, and that form loads the campaign list in its constructor.
        return new EditMarcomEventDialogGui();
    }
    
    @Override
    public IClient save(IClient daoToSave)
    {
        MarketMarcomEventClient mEvent = (MarketMarcomEventClient)daoToSave;
        // The saved object returned by the factory replaces the edited one, and it is the one the
        // dialog returns.
        mEvent = MarketFactory.getInstance().saveMarcomEvent(mEvent, UserContextSGS.getInstance().getSystemUserId(), 0, ClientPoolTagger.getInstance().getGenericTag());
        return mEvent;
    }
}

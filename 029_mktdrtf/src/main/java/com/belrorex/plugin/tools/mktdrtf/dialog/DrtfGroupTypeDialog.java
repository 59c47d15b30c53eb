/*
 * Dialog that edits a Drtf group type through DrtfGroupTypeGui and saves it with MarketFactory,
 * using the system user id and the generic client tag, then returns the stored object.
 */
package com.belrorex.plugin.tools.mktdrtf.dialog;

import com.belrorex.common.context.UserContextSGS;
import com.belrorex.common.dirtytools.BelrorexDialog;
import com.belrorex.common.dirtytools.IGuiBelrorex;
import com.belrorex.data.factory.MarketFactory;
import com.belrorex.data.market.MarketMarcomDrtfGroupTypeClient;
import com.belrorex.data.pool.ClientPoolTagger;
import com.belrorex.interfaces.IClient;
import com.belrorex.plugin.tools.mktdrtf.gui.DrtfGroupTypeGui;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Shell;

public class DrtfGroupTypeDialog extends BelrorexDialog
{
    public DrtfGroupTypeDialog(Shell parentShell)
    {
        // Bordered, titled, closable and application-modal unless the constructor taking flags is
        // used.
        super(parentShell, SWT.BORDER | SWT.TITLE | SWT.CLOSE | SWT.APPLICATION_MODAL);
    }
    
    public DrtfGroupTypeDialog(Shell parentShell, int flags)
    {
        super(parentShell, flags);
    }
    
    @Override
    public IGuiBelrorex newGui() throws IllegalAccessException
    {
        return new DrtfGroupTypeGui();
    }
    
    @Override
    public IClient save(IClient daoToSave)
    {
    	// The cast requires the dialog's input to be a MarketMarcomDrtfGroupTypeClient; any other
    	// client type raises ClassCastException.
    	return MarketFactory.getInstance().saveMarketMarcomDrtfGroupType((MarketMarcomDrtfGroupTypeClient)daoToSave, UserContextSGS.getInstance().getSystemUserId(), 0, ClientPoolTagger.getInstance().getGenericTag());
    }
}

/*
 * Dialog that edits a Drtf through DrtfGui and stores it via MarketFactory under the generic
 * client tag. save writes the record and, for a record that had never been stored, saves it a
 * second time after filling its old-Drtf reference from the id the first save produced.
 */
package com.belrorex.plugin.tools.mktdrtf.dialog;

import com.belrorex.common.context.UserContextSGS;
import com.belrorex.common.dirtytools.BelrorexDialog;
import com.belrorex.common.dirtytools.IGuiBelrorex;
import com.belrorex.data.factory.MarketFactory;
import com.belrorex.data.market.MarketMarcomDrtfClient;
import com.belrorex.data.pool.ClientPoolTagger;
import com.belrorex.interfaces.IClient;
import com.belrorex.plugin.tools.mktdrtf.gui.DrtfGui;

import org.apache.log4j.Logger;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Shell;

public class DrtfDialog extends BelrorexDialog
{
    private static final Logger logger = Logger.getLogger(DrtfDialog.class);
    
    public DrtfDialog(Shell parentShell)
    {
        // Default style: bordered, titled, closable and modal to the whole application.
        super(parentShell, SWT.BORDER | SWT.TITLE | SWT.CLOSE | SWT.APPLICATION_MODAL);
    }
    
    public DrtfDialog(Shell parentShell, int flags)
    {
        super(parentShell, flags);
    }
    
    @Override
    public IGuiBelrorex newGui() throws IllegalAccessException
    {
        return new DrtfGui();
    }
    
    @Override
    public IClient save(IClient daoToSave)
    {
        // Read before saving, so it reflects whether the record passed in was new; after this
        // point, the object returned by the save is used.
        boolean newDrtf = daoToSave.isVolatile();
        
        
        MarketMarcomDrtfClient saved = MarketFactory.getInstance().saveDrtf((MarketMarcomDrtfClient)daoToSave, UserContextSGS.getInstance().getSystemUserId(), 0, 
                ClientPoolTagger.getInstance().getGenericTag());
        
        // a newly created Drtf uses its own id as old Drtf reference
        if(newDrtf){
            // A new Drtf stored with id 347 gets oldDrtf "347"; the id only exists after the first
            // save, hence the two saves.
            saved.setOldDrtf(String.valueOf(saved.getMarcomDrtfId()));
            saved = MarketFactory.getInstance().saveDrtf(saved, UserContextSGS.getInstance().getSystemUserId(), 0, 
                    ClientPoolTagger.getInstance().getGenericTag());
        }

        return saved;
    }
}

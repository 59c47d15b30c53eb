/*
 * Modal 800 by 800 dialog for editing a manufacturer quote through ManufQuoteGUI. Saving stores
 * the quote and then calls updatedManufQuote on its id. Cancelling removes detail lines that have
 * no stored id from the pool, then reloads the stored quote under this dialog's own tag. Fetch
 * failures during cancel are shown in an error box and logged rather than thrown.
 */
package com.belrorex.plugin.order.quotation.dialog;

import com.belrorex.common.context.UserContextSGS;
import com.belrorex.common.dirtytools.BelrorexDialog;
import com.belrorex.common.dirtytools.IGuiBelrorex;
import com.belrorex.data.factory.OmFactory;
import com.belrorex.data.om.OmQuoteClient;
import com.belrorex.data.om.OmQuoteDetailClient;
import com.belrorex.data.pool.ClientPoolManager;
import com.belrorex.data.pool.ClientPoolTagger;
import com.belrorex.data.pool.ClientTag;
import com.belrorex.interfaces.IClient;
import com.belrorex.plugin.order.quotation.gui.ManufQuoteGUI;
import com.belrorex.service.exception.FetchException;
import com.belrorex.service.metier.exception.RecordNotFoundException_Exception;

import java.util.List;

import org.apache.log4j.Logger;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;

public class ManufQuoteDialog extends  BelrorexDialog {

    private static final Logger logger = Logger.getLogger(ManufQuoteDialog.class);
    
    /**
     * A tag is created for each dialog instance from its class. Both the save and the cancel
     * reload pass this same tag.
     */
    public final ClientTag TAG = ClientPoolTagger.getInstance().createClientTag(this.getClass()); 

	public ManufQuoteDialog(Shell parentShell) {
		super(parentShell, new Point(800,800), SWT.APPLICATION_MODAL|SWT.BORDER|SWT.CLOSE|SWT.TITLE) ;
        setIcon("icons/SMALL/MANUFACTURER_SMALL.png");
        setText("Manufacturer quote");
	}
	

	public IGuiBelrorex newGui() throws IllegalAccessException {
		return new ManufQuoteGUI();
	}
	
	public IClient save(IClient daoToSave) {
		OmQuoteClient quote =  OmFactory.getInstance().saveOmQuote((OmQuoteClient) daoToSave, UserContextSGS.getInstance().getSystemUserId(), 1, TAG);
		// Takes the id from the quote returned by saveOmQuote rather than from daoToSave, so it
		// has to run after that save.
		OmFactory.getInstance().updatedManufQuote(quote.getQuoteId(), UserContextSGS.getInstance().getSystemUserId());
		return quote;
	}

    @SuppressWarnings("unchecked")
    protected void cancel(IClient dao) {
        if( dao == null) return;

        OmQuoteClient q = (OmQuoteClient) dao;

        try {
            List<OmQuoteDetailClient> list = q.getOmQuoteDetails();
            for( OmQuoteDetailClient item : list)
            {
                // A detail with a null id has no stored copy to reload, so it is cancelled in the
                // pool as a volatile object.
                if( item.getQuoteDetailId() == null)
                    ClientPoolManager.getInstance().cancelVolatile(item);
            }
            // A quote without an id has nothing to reload, so only its unsaved lines are
            // cancelled.
            if( q.getQuoteId() != null) {
                OmFactory.getInstance().loadOmQuote(q.getQuoteId(), TAG);
            }
        }
        catch( FetchException e) {
                      MessageDialog.openError(Display.getDefault().getActiveShell(), "Fatal Error", "Contact IT : "+ e);
            logger.error("", e);
        }
        catch (RecordNotFoundException_Exception e) {
            MessageDialog.openError(Display.getDefault().getActiveShell(), "Record Not Found", "Record Not Found should not happened here. contact IT");
            logger.error("", e);
        }
    }

	
	

}

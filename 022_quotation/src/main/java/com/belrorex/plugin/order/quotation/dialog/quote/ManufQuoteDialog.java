/*
 * Manufacturer quote dialog built on BelrorexDialog. newGui supplies the form, save stores the
 * edited quote through OmFactory under this dialog's tag, and cancel undoes what the pool holds
 * for it. A stored quote that is not volatile is announced to the quotation list. On cancel,
 * detail lines that were never given an id are cancelled in the client pool, and a quote that
 * already has an id is reloaded by that id.
 */
package com.belrorex.plugin.order.quotation.dialog.quote;

import com.belrorex.data.factory.OmFactory;
import com.belrorex.data.om.OmQuoteClient;
import com.belrorex.data.om.OmQuoteDetailClient;
import com.belrorex.data.pool.ClientPoolManager;
import com.belrorex.data.pool.ClientPoolTagger;
import com.belrorex.data.pool.ClientTag;
import com.belrorex.interfaces.IClient;
import com.belrorex.main.ApplicationContext;
import com.belrorex.common.dirtytools.BelrorexDialog;
import com.belrorex.common.dirtytools.IGuiBelrorex;
import com.belrorex.plugin.order.quotation.gui.ListQuotationsGui;
import com.belrorex.plugin.order.quotation.tool.quotation.QUOTATION_POOL_EVENT_TYPES;
import com.belrorex.plugin.order.quotation.tool.quotation.QuotationPoolEventsWrapper;
import com.belrorex.service.exception.FetchException;
import com.belrorex.service.metier.exception.RecordNotFoundException_Exception;

import java.util.List;

import org.apache.log4j.Logger;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;

public class ManufQuoteDialog extends BelrorexDialog {
	private static final Logger logger = Logger.getLogger(ManufQuoteDialog.class);

	/**
	 * One tag per dialog instance, created from a fixed key string. Saving and reloading both pass
	 * it, so both act under the same tag.
	 */
	public final ClientTag TAG = ClientPoolTagger.getInstance().createClientTag("com.belrorex.plugin.crm2.customer.ALL");

	public ManufQuoteDialog(Shell parentShell) {
		super(parentShell, new Point(800, 600), SWT.DIALOG_TRIM | SWT.APPLICATION_MODAL);
		setIcon("images/MANUFACTURER_SMALL.png");
		setText("Manufacturer quote");
	}

	public IGuiBelrorex newGui() throws IllegalAccessException {
		return new ManufQuoteGUI();
	}

	public IClient save(IClient daoToSave) {
		OmQuoteClient quote=OmFactory.getInstance().saveOmQuote((OmQuoteClient)daoToSave, ApplicationContext.getInstance().getSystemUserId(), 1, TAG);
		//Notify the quotations list
		if ( !quote.isVolatile() ){
			ListQuotationsGui.getInstance().update(null, new QuotationPoolEventsWrapper(quote,QUOTATION_POOL_EVENT_TYPES.MANUFACTURER_QUOTE_SAVED));
		}
		return quote;
	}

	protected void cancel(IClient input){
		// With no input there is nothing to undo.
		if(input==null){
			return;
		}
			
		OmQuoteClient quote=(OmQuoteClient)input;
		try{
			List<OmQuoteDetailClient> details=quote.getOmQuoteDetails();
			for(OmQuoteDetailClient item:details){
				// A null detail id marks a line that was never stored, so it is cancelled in the
				// pool instead of being reloaded.
				if(item.getQuoteDetailId()==null){
					ClientPoolManager.getInstance().cancelVolatile(item);
				}
			}
			// A quote without an id was never stored, so there is nothing to reload.
			if(quote.getQuoteId()!=null){
				OmFactory.getInstance().loadOmQuote(quote.getQuoteId(), TAG);
			}
		} catch ( FetchException e) {
			// Both failures are shown to the user and logged, and cancel still returns normally.
			MessageDialog.openError(Display.getDefault().getActiveShell(), "Fatal Error", "Contact IT : "+e);
			logger.error("",e);
		} catch (RecordNotFoundException_Exception e) {
			MessageDialog.openError(Display.getDefault().getActiveShell(), "Record Not Found", "Record Not Found should not happened here. contact IT");
			logger.error("",e);
		}
	}
}

/*
 * View for editing a single invoice through an InvoiceGui. cancelUpdate discards edits by
 * supplying a replacement object. An unsaved invoice is replaced by a fresh volatile one of the
 * same kind, and a stored one is reloaded by its id. save stores the invoice, then runs follow-up
 * computations on the saved id.
 */
package com.belrorex.plugin.invoice.view;

import com.belrorex.common.context.UserContextSGS;
import com.belrorex.common.dirtytools.BelrorexView;
import com.belrorex.common.dirtytools.IGuiBelrorex;
import com.belrorex.data.factory.OmFactory;
import com.belrorex.data.om.OmInvoiceClient;
import com.belrorex.interfaces.IClient;
import com.belrorex.plugin.invoice.gui.InvoiceGui;
import com.belrorex.service.metier.exception.RecordNotFoundException_Exception;

import org.apache.log4j.Logger;

public class Invoice extends BelrorexView {
	
	public static final String ID = Invoice.class.getCanonicalName() ;
	
	private static final Logger logger= Logger.getLogger(Invoice.class) ;

	@Override
	public IGuiBelrorex newGui() {
		return new InvoiceGui () ;
	}
	
	public IClient cancelUpdate(IClient daoToCancel) {
		// A null input gives null, with nothing to cancel.
		if(daoToCancel == null)
			return null;
		
		if(daoToCancel.isVolatile()) {
			// The isInvoice flag is carried over so the fresh volatile object keeps the same kind
			// as the discarded one.
			boolean invoice = ((OmInvoiceClient)daoToCancel).isInvoice();
		    return OmFactory.getInstance().createVolatileOmInvoice(invoice);
		} 
		else {
			IClient invoice = null;
			try {
				invoice = OmFactory.getInstance().loadOmInvoice(((OmInvoiceClient)daoToCancel).getInvoiceId(),getClientTag());
			} catch (RecordNotFoundException_Exception e) {
				// If the stored invoice is no longer found, the error is logged and null is
				// returned.
				logger.error("",e);
			}			
			return invoice ;
		}
	}	
	
	
	public IClient save(IClient daoToSave) {
		// Read before saving, so the new-record step below depends on the state the object had
		// when it was passed in.
		boolean newInvoice = daoToSave.isVolatile() ;
		
		OmInvoiceClient saved = OmFactory.getInstance().saveOmInvoice (
				(OmInvoiceClient)daoToSave
				, UserContextSGS.getInstance().getSystemUserId()
				, 1
				, getClientTag()) ;
		
		// computeChangedInvoice runs on every save, while computeInvoiceNewRecord runs only for
		// invoices that arrived volatile; both use the id from the saved copy rather than from the
		// input.
		OmFactory.getInstance().computeChangedInvoice(saved.getInvoiceId (),UserContextSGS.getInstance().getSystemUserId() );
		if (newInvoice)
			OmFactory.getInstance().computeInvoiceNewRecord(saved.getInvoiceId (),UserContextSGS.getInstance().getSystemUserId() );
		
		return saved ;
	}


}

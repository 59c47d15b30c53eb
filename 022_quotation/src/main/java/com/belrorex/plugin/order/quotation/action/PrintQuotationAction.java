/*
 * Lets the user print the current order as a PDF, either as a quote/order or as a proforma, with
 * or without manufacturer references. run asks two questions in turn, and a cancel or a status
 * fetch failure at either step ends it early. The answers then go to PrintPDF together with the
 * active OrderEditor. The action stays disabled from the first dialog until one second after
 * printing returns. It is offered only for clean editors whose order is at least quote-validated.
 */
package com.belrorex.plugin.order.quotation.action;

import com.belrorex.data.om.OmOrderClient;
import com.belrorex.plugin.order.quotation.editor.OrderEditor;
import com.belrorex.plugin.order.quotation.tool.quotation.PrintPDF;
import com.belrorex.plugin.order.quotation.tool.quotation.QuotationPool;
import com.belrorex.service.exception.FetchException;

import org.apache.log4j.Logger;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.PlatformUI;

public class PrintQuotationAction extends QuotationActions {
	public final static String ID = "com.belrorex.plugin.order.quotation.action.PrintQuotationAction";

	private final static Logger logger = Logger.getLogger(PrintQuotationAction.class);


	@Override
	protected void run() {
		setEnable(false);
		
		final OmOrderClient order = QuotationPool.getInstance().getCurrentOrder();
		if (order == null) {
			setEnable(true);
			return;
		}
		// A null answer means the user cancelled or the status could not be fetched; every early
		// return re-enables the action so it is not left greyed out.
		Boolean proforma = getDocType(order);
		if (proforma == null) { setEnable(true); return; }
		Boolean isManufacturerRefDisplayed = isManufacturerRefDisplayed();
		if (isManufacturerRefDisplayed == null) { setEnable(true); return; }
		
		// The active editor is cast with no type check, so this relies on the workbench's active
		// editor being an OrderEditor.
		OrderEditor orderEditor = (OrderEditor) PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().getActiveEditor();
		
		PrintPDF.print(orderEditor, false, proforma, isManufacturerRefDisplayed);
		
		// This blocks the calling thread for one second, so the action is re-enabled at least a
		// second after print returns; an interrupt only shortens the wait and is logged.
		try {
		    Thread.sleep(1000);
		} catch(InterruptedException ex) {
		    logger.error("", ex);
		}

		setEnable(true);
	}
	
	private static Boolean isManufacturerRefDisplayed() {
		MessageDialog dialog = new MessageDialog(Display.getDefault().getActiveShell(), 
				"Manufacturer Reference", null, "Would you Like to Display Manufacturer Reference ?",MessageDialog.QUESTION, 
                new String[] { "With", "Without", "Cancel" }, 0);
		int answer = dialog.open();
		switch (answer) {
		case 0:
			return true;
		case 1:
			return false;
		default:
			return null;
		}
	}

	private Boolean getDocType(OmOrderClient order) {
		String docType = null;
		try {
			// The status id picks the first button label, for example 250 gives "Quote" and 300
			// gives "Order"; a status of 199 or below matches neither branch.
			if (order.getCurrentStatut().getOrderStatutId() > 199 && order.getCurrentStatut().getOrderStatutId() < 300) {
				docType = "Quote";
			} else if (order.getCurrentStatut().getOrderStatutId() > 299) {
				docType = "Order";
			}
		} catch (FetchException e1) {
			logger.error("",e1);
			return null;
		}

		MessageDialog dialog = new MessageDialog(Display.getDefault().getActiveShell(), 
				"print quote/proforma", null, "What do you want to print ?",MessageDialog.QUESTION, 
                new String[] { docType, "Proforma", "Cancel" }, 0);
		int answer = dialog.open();
		// Button 0 (the quote or order label) returns false for proforma, button 1 returns true,
		// and closing or Cancel returns null.
		switch (answer) {
		case 0:
			return false;
		case 1:
			return true;
		default:
			return null;
		}
	}

	@Override
	protected void computeState(OrderEditor editor) {
		// Printing needs a saved editor whose order is at least quote-validated.
		action.setEnabled(!editor.isDirty() && editor.isAtLeastQuoteValidated());
	}
}

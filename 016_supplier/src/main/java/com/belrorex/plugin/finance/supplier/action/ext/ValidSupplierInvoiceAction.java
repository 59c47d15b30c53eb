/*
 * Validates the selected supplier invoices for accountancy. For each invoice it derives an
 * effective tax rate from the totals and looks up a known tax within a tolerance. Invoices with no
 * match are listed in an error dialog and left out. The others are listed in a confirmation
 * dialog, and once confirmed each one is locked, flagged as finance-validated and passed to
 * SupplierInvoiceTools.validateSupplierInvoice, with the lock released in a finally block. Any
 * exception is logged.
 */
package com.belrorex.plugin.finance.supplier.action.ext;

import com.belrorex.common.action.ext.ViewerActionAbstract;
import com.belrorex.common.dirtytools.LockManagerSGA;
import com.belrorex.data.cat.CatTaxClient;
import com.belrorex.data.factory.CatFactory;
import com.belrorex.data.om.OmSupplierInvoiceClient;
import com.belrorex.interfaces.IClient;
import com.belrorex.plugin.finance.supplier.tools.SupplierInvoiceTools;
import com.belrorex.utils.Convertion;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.widgets.Display;

public class ValidSupplierInvoiceAction extends ViewerActionAbstract {

	public final static String ID = ValidSupplierInvoiceAction.class.getCanonicalName();

	private static final Logger LOGGER = Logger.getLogger(ValidSupplierInvoiceAction.class);


	public ValidSupplierInvoiceAction() {
		super(ID);
	}


	// *****************************************************************************************
	@Override
	protected void exec() {
		try {
			List<OmSupplierInvoiceClient> validateInvoices = new ArrayList<OmSupplierInvoiceClient>();
			String cannotValidate = "";
			boolean hasNonValidableInvoice = false;
			for(IClient selected :getSelectedClients())
			{
				OmSupplierInvoiceClient invoice = (OmSupplierInvoiceClient)selected;
				
				// ht adds the four pre-tax parts, and ttc is the total with tax less the VAT
				// delta.
				double ht = invoice.getFreightNotax() + invoice.getTotalNoTaxWithoutFreight() + invoice.getTotalEcoTax() + invoice.getExceptCost();
				double ttc = invoice.getTotalPriceTtc() - invoice.getVatDelta();
				// The default VAT rate is kept unless ht is above 1. Otherwise the rate is (ttc /
				// ht - 1) * 100; for example, ht 100 and ttc 120 give 20.
				double taux = CatFactory.getInstance().getDefaultVat().getTaxAmount(); //default one or calculated
				if (ht != 0 && ht > 1) taux = (((ttc / ht)-1)*100);
				double margeErreur = 0.1;
				if (ttc < 10) margeErreur = 0.3; //pour les faibles montants on tolere une marge d'erreur plus large
				// The lookup uses the computed rate and the tolerance chosen above. A null result
				// adds a line to the error text and keeps the invoice out of the validation list.
				CatTaxClient taxCheck = CatFactory.getInstance().loadCatTaxFromPercentValue(taux, margeErreur, getClientTag());
				if (taxCheck == null) {
					cannotValidate+="Tax "+Convertion.percentFormater.format(taux / 100)+" is unknown for Supplier InvoiceId " + invoice.getSupplierInvoiceId() + "\n"; 
					hasNonValidableInvoice = true;
				} else {
					validateInvoices.add(invoice);
				}
			}
			// The error dialog only reports the problem; invoices that passed in the same
			// selection still go on to confirmation.
			if (hasNonValidableInvoice) { MessageDialog.openError(getShell(), "Error", "The selected invoice have bad tax value and cannot be validated:\n"+cannotValidate); }
			
			
			String validationMsg = "Are you ready to validate the following invoice to send it to Accountancy ?\nThis operation can't be undone.\n";
			for(OmSupplierInvoiceClient invoice: validateInvoices) { validationMsg+="SupplierInvoiceId " + invoice.getSupplierInvoiceId() + " SupplierInvoiceRef"+invoice.getSupplierInvoiceRef() + "\n"; }
		
			// Nothing is changed if no invoice passed the tax check or if the user cancels the
			// confirmation.
			if (validateInvoices.isEmpty() || !MessageDialog.openConfirm(Display.getCurrent().getActiveShell(), "WARNING UNRECOVERABLE OPERATION", validationMsg)) { return; }
	
			for (OmSupplierInvoiceClient invoice: validateInvoices)
			{
				// An invoice is changed only when this session holds its lock; otherwise it is
				// skipped without any message.
				String lockerSessionId = LockManagerSGA.getInstance().openLock(invoice);
				boolean iamLocking = LockManagerSGA.getInstance().iAmLocking(lockerSessionId);
				if (iamLocking) {
					try {
						invoice.setFinanceValidated(true);
						SupplierInvoiceTools.validateSupplierInvoice(invoice);
					} finally {
						LockManagerSGA.getInstance().releaseLock(invoice);
					}
				}	
			}
		} catch (Exception e) {
			LOGGER.error("", e);
		}
	}


	// *****************************************************************************************
	@Override
	public boolean canEnableAction(IClient input) {
		OmSupplierInvoiceClient input2 = (OmSupplierInvoiceClient)input;
		// The action is enabled only for stored invoices that are neither exported to accountancy
		// nor already validated. The cast expects the input to be a supplier invoice.
		return !input2.isVolatile() && !input2.isAccountancyExported() && !input2.isFinanceValidated();
	}


	// *****************************************************************************************
	private List<Class> selectables = null;
	@Override
	public List<Class> getSelectableCandidateClasses() {
		if (selectables == null) {
			selectables = new ArrayList<Class>();
			selectables.add(OmSupplierInvoiceClient.class);
		}
		return selectables;
	}


	// *****************************************************************************************
	@Override
	public String getMenuLabel() {
		return "Validate Invoice";
	}


	// *****************************************************************************************
	@Override
	public String getImageString() {
		return "icons/SMALL/VALIDATE_SMALL.png";
	}


	// *****************************************************************************************
	@Override
	public boolean isDirtyControled() {
		return true;
	}
}

/*
 * Flags selected invoices as having their payment sent, after the user confirms a summary of them.
 * exec builds a tab-separated table of invoice id, due date in dd/MM/yyyy and formatted amount
 * due, and shows it in a confirmation dialog. On OK it updates and saves each invoice in selection
 * order. canEnableAction offers the action only for invoices whose sent flag is still false.
 */
package com.belrorex.plugin.invoice.action.ext;

import com.belrorex.common.action.ext.ViewerActionAbstract;
import com.belrorex.common.context.UserContextSGS;
import com.belrorex.data.factory.OmFactory;
import com.belrorex.data.om.OmInvoiceClient;
import com.belrorex.interfaces.IClient;
import com.belrorex.utils.Convertion;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.widgets.Display;

public class FlagInvoicePaymentSentAction extends ViewerActionAbstract {
	
	private static final Logger LOGGER					= Logger.getLogger( FlagInvoicePaymentSentAction.class );
	public static final String 	ID						= FlagInvoicePaymentSentAction.class.getCanonicalName();	
	
	/**
	 * Candidate classes, built on the first call to getSelectableCandidateClasses; later calls
	 * return that same list.
	 */
	private ArrayList<Class>	selectables;

	public FlagInvoicePaymentSentAction() {
		super(ID);
	}

	@Override
	public void exec() {
		List<IClient> selectedClients = getSelectedClients();
		// One line per invoice, each ended by a newline; with no selection it stays empty and the
		// dialog shows only the header row.
		String iList = "";
		for (IClient iClient : selectedClients) {
			OmInvoiceClient	invoice = (OmInvoiceClient) iClient;
			iList += invoice.getInvoiceId() + "\t" + Convertion.date2String(invoice.getDueDate(),"dd/MM/yyyy") + "\t" + Convertion.formatPrice(invoice.getAmountDue())+"\n";
		}
		if (MessageDialog.openConfirm(Display.getCurrent().getActiveShell(),"Flag Sent Confirmation", "please confirm you have sent your invoice payment\n\nInvoiceId\tDue Date\t\tAmountDue\n"+iList)) {
			for (IClient iClient : selectedClients) {
				OmInvoiceClient	invoice = (OmInvoiceClient) iClient;
				// Inverts the current sent flag rather than setting it to true, then stamps the
				// presented date with the current date before the invoice is saved with the system
				// user id.
				invoice.setLcrSent(!invoice.isLcrSent());
				invoice.setLcrPresented(Convertion.currentDate());
				invoice = OmFactory.getInstance().saveOmInvoice(invoice, UserContextSGS.getInstance().getSystemUserId(), 0, getClientTag());
			}
		}
	}

	@Override
	public boolean canEnableAction(IClient selectedClient) {
		return !((OmInvoiceClient) selectedClient).isLcrSent();
	}

	@Override
	public List<Class> getSelectableCandidateClasses() {
		if(selectables == null){
			selectables = new ArrayList<Class>();
			selectables.add(OmInvoiceClient.class);
		}
		return selectables;
	}

	@Override
	public String getMenuLabel() {
		return "Flag Payment Sent";
	}

	@Override
	public String getImageString() {
		return "icons/SMALL/TRUE_SMALL.png";
	}

	@Override
	public boolean isDirtyControled() {
		return false;
	}

}

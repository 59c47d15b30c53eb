/*
 * Mails the current order as a PDF after two questions: quote or order versus proforma, and with
 * or without manufacturer reference. The action is disabled while it runs and re-enabled on each
 * exit path. It is enabled only for saved editors that are at least quote-validated.
 */
package com.belrorex.plugin.order.quotation.action;

import com.belrorex.data.om.OmOrderClient;
import com.belrorex.plugin.order.quotation.editor.OrderEditor;
import com.belrorex.plugin.order.quotation.tool.quotation.PrintPDF;
import com.belrorex.plugin.order.quotation.tool.quotation.QuotationPool;
import com.belrorex.service.exception.FetchException;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.PlatformUI;

public class MailQuotationAction extends QuotationActions
{
	public static final String ID = MailQuotationAction.class.getCanonicalName();
	private static final org.apache.log4j.Logger logger = org.apache.log4j.Logger.getLogger(MailQuotationAction.class);

	/**
	 * Runs the action.
	 */
	@Override
	protected void run()
	{
		this.setEnable(false);
		OmOrderClient order = QuotationPool.getInstance().getCurrentOrder();
		if (order == null)
		{
			this.setEnable(true);
			return;
		}

		// Null means the user cancelled or the status could not be read, so nothing is printed.
		Boolean proforma = getDocType(order);
		if (proforma == null)
		{
			this.setEnable(true);
			return;
		}

		Boolean isManufacturerRefDisplayed = isManufacturerRefDisplayed();
		if (isManufacturerRefDisplayed == null)
		{
			this.setEnable(true);
			return;
		}

		OrderEditor orderEditor = (OrderEditor) PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().getActiveEditor();
		PrintPDF.print(orderEditor, true, proforma, isManufacturerRefDisplayed);

		this.setEnable(true);
	}

	private static Boolean isManufacturerRefDisplayed()
	{
		// With maps to true, Without to false, and any other answer to null.
		MessageDialog d = new MessageDialog(Display.getDefault().getActiveShell(), "Manufacturer Reference", null, "Would you Like to Display Manufacturer Reference ?", MessageDialog.QUESTION, new String[] { "With", "Without", "Cancel" }, 0);
		int answer = d.open();

		switch (answer)
		{
		case 0:
			return true;
		case 1:
			return false;
		default:
			return null;
		}
	}

	/**
	 * The first button is labelled Quote for status ids 200 to 299 and Order for 300 and up.
	 * Answering it returns false, Proforma returns true, and any other answer, such as Cancel,
	 * returns null.
	 */
	private Boolean getDocType(OmOrderClient order)
	{
		String docType = null;
		try
		{
			if (order.getCurrentStatut().getOrderStatutId() >= 200 && order.getCurrentStatut().getOrderStatutId() < 300)
			{
				docType = "Quote";
			}
			else if (order.getCurrentStatut().getOrderStatutId() > 299)
			{
				docType = "Order";
			}
		}
		catch (FetchException e)
		{
			logger.error("", e);
			return null;
		}
		MessageDialog d = new MessageDialog(Display.getDefault().getActiveShell(), "Mail quote/proforma", null, "What do you want to mail ?", MessageDialog.QUESTION, new String[] { docType, "Proforma", "Cancel" }, 0);

		int answer = d.open();

		switch (answer)
		{
		case 0:
			return false;
		case 1:
			return true;
		default:
			return null;
		}
	}

	@Override
	protected void computeState(OrderEditor editor)
	{
		action.setEnabled(!editor.isDirty() && editor.isAtLeastQuoteValidated());
	}
}

/*
 * Prints a selected order to PDF through PrintPDF. It first checks expiry through
 * OrderEditorUtils, then asks two yes/no options in a multi-question dialog. The action is enabled
 * only for orders at or beyond the valid quotation status whose isWip is false.
 */
package com.belrorex.plugin.order.quotation.action.ext;

import com.belrorex.common.action.ext.ViewerActionAbstract;
import com.belrorex.common.dialog.BelrorexMultiQuestionDialog;
import com.belrorex.data.factory.LuFactory;
import com.belrorex.data.om.OmOrderClient;
import com.belrorex.interfaces.IClient;
import com.belrorex.plugin.order.quotation.tool.OrderEditorUtils;
import com.belrorex.plugin.order.quotation.tool.quotation.PrintPDF;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.log4j.Logger;
import org.eclipse.swt.widgets.Display;

public class MailOrderAction extends ViewerActionAbstract 
{
	public static final String ID = MailOrderAction.class.getCanonicalName();
	private List<Class> selectable;
	private static final Logger logger = Logger.getLogger(MailOrderAction.class);
	
	public MailOrderAction()
	{
		super(ID);
	}


	@Override
	protected void exec()
	{
		if(getSelectedClients() == null || getSelectedClients().isEmpty()){
			return;
		}
		// Only the first selected element is used, and it is cast to an order.
		List<IClient> orders = getSelectedClients();
		OmOrderClient order = (OmOrderClient) orders.get(0);
		
		if(OrderEditorUtils.okToProcessIfExpired(order)){
			// Both options start unchecked. The dialog returns a map in which the ok key reports
			// whether the user confirmed.
			HashMap<String, Boolean> questions = new HashMap<String, Boolean>();
			questions.put("Proforma", false);
			questions.put("With ManufRef", false);
			BelrorexMultiQuestionDialog qDialog = new BelrorexMultiQuestionDialog(Display.getCurrent().getActiveShell());
			questions = qDialog.open("Print Order Parameters", questions);
			if (questions.get("ok")) {
				// The Proforma and ManufRef values come back from the dialog under the same keys
				// that were put in above.
				PrintPDF.print(order, true, questions.get("Proforma"), questions.get("With ManufRef"), false);
			} 
		}
	}

	@Override
	public boolean canEnableAction(IClient selectedClient)
	{
		try
		{
			// The status test is greater than or equal, so an order at the valid quotation status
			// itself passes. A selection that is not an order fails the instanceof test and
			// disables the action.
			if(   selectedClient instanceof OmOrderClient 
					&& ((OmOrderClient)selectedClient).getCurrentStatut().getOrderStatutId() >= LuFactory.getInstance().getValidQuotationStatut().getOrderStatutId()
					&& ! ((OmOrderClient) selectedClient).isWip() 
			)
			{
				return true;
			}
		}
		catch (Exception e)
		{
			logger.error("", e);
		}
		return false;
	}

	@Override
	public List<Class> getSelectableCandidateClasses()
	{
		if (selectable == null)
		{
			selectable = new ArrayList<Class>();
			selectable.add(OmOrderClient.class);
		}
		return selectable;
	}

	@Override
	public String getMenuLabel()
	{
		return "Mail Order";
	}

	@Override
	public boolean isDirtyControled()
	{
		return true;
	}
	
	@Override
	public String getImageString()
	{
		return "icons/SMALL/MAIL_SMALL.png";
	}

}

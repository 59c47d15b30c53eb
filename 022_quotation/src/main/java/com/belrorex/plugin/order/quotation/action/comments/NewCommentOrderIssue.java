/*
 * Menu action, labelled for sourcing, that creates an order-issue comment event for the quotation
 * pool's current order and opens it for editing. It follows the same path as NewComment: fetch the
 * current order, link a new event to the order, its project and its account, set the type, then
 * open EventModifier with the generic client tag. It differs in the event type, in leaving the
 * event not done, and in opening the dialog with two false flags.
 */
package com.belrorex.plugin.order.quotation.action.comments;

import com.belrorex.data.cust.CustEventClient;
import com.belrorex.data.factory.CustFactory;
import com.belrorex.data.factory.LuFactory;
import com.belrorex.data.om.OmOrderClient;
import com.belrorex.data.pool.ClientPoolTagger;
import com.belrorex.main.action.BelrorexAllowedAction;
import com.belrorex.main.dialog.EventModifier;
import com.belrorex.plugin.order.quotation.Activator;
import com.belrorex.plugin.order.quotation.tool.quotation.QuotationPool;
import com.belrorex.service.exception.FetchException;

import java.util.Date;

import org.apache.log4j.Logger;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.widgets.Display;

public class NewCommentOrderIssue extends BelrorexAllowedAction {

	public final static String ID=NewCommentOrderIssue.class.getCanonicalName();
	private static final Logger logger = Logger.getLogger(NewCommentOrderIssue.class);

	public NewCommentOrderIssue() {
		super(ID);
		setText("New Comment for sourcing");
		setToolTipText("New Comment for sourcing");
		setImageDescriptor(Activator.getImageDescriptor("images/SOURCEBATCH_SMALL.png"));
	}

	@Override
	public void run() {
		OmOrderClient order=QuotationPool.getInstance().getCurrentOrder();
		if(order==null){
			return;
		}
		CustEventClient event=CustFactory.getInstance().createVolatileCustEventClient();
		event.setOmOrder(order);
		// A FetchException from either lookup is logged and reported in an error dialog, and the
		// action stops before the event type is set or any dialog opens.
		try {
			event.setCustProject(order.getOmProjectContainer().getCustProject());
			event.setCustAccount(order.getOmProjectContainer().getCustProject().getCustAccount());
		} catch (FetchException e) {
			logger.error("",e);
			MessageDialog.openError(Display.getDefault().getActiveShell(), "FetchException","Cannot retrieve Project or BusinessAccount to create a comment. plz contact IT.");
			return;
		}
		event.setLuEventType(LuFactory.getInstance().getCommentOrderIssueEventType());
		// Unlike the plain comment, the event starts as not done, while its done date is still set
		// to the creation time.
		event.setDone(false);
		event.setDoneDate(new Date());
		// Opened through the three-argument constructor with both flags false, whereas NewComment
		// uses the shell-only constructor.
		new EventModifier(Display.getDefault().getActiveShell(),false,false)
			.open(event, ClientPoolTagger.getInstance().getGenericTag());
	}
}

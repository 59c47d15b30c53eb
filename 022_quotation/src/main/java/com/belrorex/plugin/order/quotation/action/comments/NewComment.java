/*
 * Menu action that creates a comment event for the quotation pool's current order and opens it in
 * the event editor dialog. run takes the current order, gets a new event from the factory and
 * links it to that order, its project and the project's account. It then gives the event the
 * comment type, marks it done as of now and hands it to EventModifier with the generic client tag.
 * A failed project or account fetch is logged and shown in an error dialog, and no editor opens.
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

public class NewComment extends BelrorexAllowedAction {

	public final static String ID=NewComment.class.getCanonicalName();
	private static final Logger logger = Logger.getLogger(NewComment.class);

	public NewComment() {
		super(ID);
		setText("New Comment");
		setToolTipText("New Comment");
		setImageDescriptor(Activator.getImageDescriptor("images/ADD_EVENT_SMALL.png"));
	}

	@Override
	public void run() {
		OmOrderClient order=QuotationPool.getInstance().getCurrentOrder();
		// With no current order there is nothing to attach the comment to, so the action does
		// nothing and shows no message.
		if(order==null){
			return;
		}
		CustEventClient event=CustFactory.getInstance().createVolatileCustEventClient();
		event.setOmOrder(order);
		// Project and account are both reached through the order's project container; either
		// lookup can throw FetchException, which stops the action before the type and done fields
		// are set.
		try {
			event.setCustProject(order.getOmProjectContainer().getCustProject());
			event.setCustAccount(order.getOmProjectContainer().getCustProject().getCustAccount());
		} catch (FetchException e) {
			logger.error("",e);
			MessageDialog.openError(Display.getDefault().getActiveShell(), "FetchException","Cannot retrieve Project or BusinessAccount to create a comment. plz contact IT.");
			return;
		}
		event.setLuEventType(LuFactory.getInstance().getCommentEventType());
		// The comment is stored as already done, dated at creation time, unlike the sourcing
		// variant, which leaves its event open.
		event.setDone(true);
		event.setDoneDate(new Date());
		new EventModifier(Display.getDefault().getActiveShell())
			.open(event, ClientPoolTagger.getInstance().getGenericTag());
	}
}

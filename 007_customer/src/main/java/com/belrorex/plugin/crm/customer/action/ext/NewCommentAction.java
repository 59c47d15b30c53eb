/*
 * Provides a context-menu action that opens the event editor dialog for a comment tied to the
 * first selected client. decorate picks the label and icon from the selection's type. exec either
 * edits a selected event directly or builds a new volatile event pre-filled with the account,
 * contact, project or order linked to the selection. Order selections get an open event of the
 * order-issue comment type, while the other types get a done comment stamped with the current
 * date-time. canEnableAction limits orders to those whose status id is at or below the sourcing
 * status id.
 */
package com.belrorex.plugin.crm.customer.action.ext;

import com.belrorex.data.cust.CustAccountClient;
import com.belrorex.data.cust.CustContactClient;
import com.belrorex.data.cust.CustEventClient;
import com.belrorex.data.cust.CustProjectClient;
import com.belrorex.data.factory.CustFactory;
import com.belrorex.data.factory.LuFactory;
import com.belrorex.data.om.OmOrderClient;
import com.belrorex.data.pool.ClientPoolTagger;
import com.belrorex.data.pool.ClientTag;
import com.belrorex.interfaces.IClient;
import com.belrorex.main.Activator;
import com.belrorex.common.action.ext.ViewerActionAbstract;
import com.belrorex.plugin.crm.customer.dialog.EventModifier;
import com.belrorex.service.exception.FetchException;
import com.belrorex.utils.Convertion;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;
import org.eclipse.swt.widgets.Display;

public class NewCommentAction extends ViewerActionAbstract {

	private static final Logger logger = Logger.getLogger(NewCommentAction.class);
	private final static String ID = NewCommentAction.class.getCanonicalName();
	/**
	 * Filled lazily by getSelectableCandidateClasses; the five types listed there are the same
	 * ones that decorate and exec branch on.
	 */
	private List<Class> selectables = null;

	@Override
	public List<Class> getSelectableCandidateClasses() {
		if (selectables == null) {
			selectables = new ArrayList<Class>();
			selectables.add(CustEventClient.class);
			selectables.add(CustAccountClient.class);
			selectables.add(CustContactClient.class);
			selectables.add(CustProjectClient.class);
			selectables.add(OmOrderClient.class);
		}
		return selectables;
	}

	private ClientTag clientTag = null;

	public ClientTag getClientTag() {
		if (clientTag == null) {
			// The hash is that of the class object, not of this instance, so every instance asks
			// for a tag with the same string; the tag is reused for the main-contact and
			// main-company loads in exec.
			clientTag = ClientPoolTagger.getInstance().createClientTag(ID + "@" + getClass().hashCode());
		}
		return clientTag;
	}



	public NewCommentAction() {
		super(ID);
	}

	@Override
	public String getMenuLabel() {
		return "New Comment";
	}

	@Override
	protected void decorate() {
		List<IClient> selectedClients = getSelectedClients();
		// The default icon is set first, and only the order and event branches replace it, so
		// account, contact, project and empty selections keep it.
		setImageDescriptor(Activator.getImageDescriptor("icons/SMALL/NEW_COMMENT_SMALL.png"));
		if (selectedClients != null && selectedClients.size() > 0) {
			// Only the first selected client drives the label; the rest of a multiple selection is
			// ignored, as it is in exec.
			IClient selection = selectedClients.get(0);
			if (selection instanceof CustAccountClient || selection instanceof CustContactClient) {
				setText("New Account Comment" + getDebugString());
				setToolTipText("New Account Comment" + getDebugString());
			} else if (selection instanceof CustProjectClient) {
				setText("New Project Comment" + getDebugString());
				setToolTipText("New Project Comment" + getDebugString());
			} else if (selection instanceof OmOrderClient) {
				setText("New Sourcing Comment" + getDebugString());
				setToolTipText("New Sourcing Comment" + getDebugString());
				setImageDescriptor(Activator.getImageDescriptor("icons/SMALL/NEW_COMMENT_SOURCING_SMALL.png"));
			} else if (selection instanceof CustEventClient) {
				// An existing event is opened as it is rather than wrapped in a new one, hence
				// "Edit" instead of "New".
				setText("Edit Comment" + getDebugString());
				setToolTipText("Edit Comment" + getDebugString());
				setImageDescriptor(Activator.getImageDescriptor("icons/SMALL/COMMENT_SMALL.png"));
			}
		} else {
			setText("New Comment" + getDebugString());
			setToolTipText("New Comment" + getDebugString());
		}
	}

	@Override
	protected void exec() {
		List<IClient> selectedClients = getSelectedClients();
		if (selectedClients != null && selectedClients.size() > 0) {
			IClient selection = selectedClients.get(0);
			CustEventClient input = null;
			if (selection instanceof CustEventClient)
				input = (CustEventClient) selection;
			else {
				// A new event starts as a done comment dated now; the order branch below overrides
				// all three of these values.
				input = CustFactory.getInstance().createVolatileCustEventClient();
				input.setDone(true);
				input.setDoneDate(Convertion.currentDateTime());
				input.setLuEventType(LuFactory.getInstance().getCommentEventType());
				if (selection instanceof CustAccountClient) {
					input.setCustAccount((CustAccountClient) selection);
					// For an account, the contact is that account's main contact, loaded by
					// account id.
					input.setCustContact(CustFactory.getInstance().loadCustAccountMainContact(
							((CustAccountClient) selection).getAccountId(), getClientTag()));
				} else if (selection instanceof CustContactClient) {
					// For a contact it is the reverse: the account is the contact's main company,
					// loaded by contact id.
					input.setCustAccount(CustFactory.getInstance().loadCustContactMainCompany(
							((CustContactClient) selection).getContactId(), getClientTag()));
					input.setCustContact((CustContactClient) selection);
				} else if (selection instanceof CustProjectClient) {
					input.setCustProject((CustProjectClient) selection);
					// If fetching the project's account fails, the error is logged and the event
					// keeps only its project link, but the dialog still opens.
					try {
						input.setCustAccount(((CustProjectClient) selection).getCustAccount());
						input.setCustContact(CustFactory.getInstance().loadCustAccountMainContact(
								((CustProjectClient) selection).getCustAccount().getAccountId(), getClientTag()));
					} catch (FetchException e) {
						logger.error("", e);
					}
				} else if (selection instanceof OmOrderClient) {
					input.setOmOrder((OmOrderClient) selection);
					input.setDone(false);
					input.setDoneDate(null);
					input.setLuEventType(LuFactory.getInstance().getCommentOrderIssueEventType());
					// Project and account are reached through the order's project container; a
					// FetchException stops at the failing call, so the fields after it stay unset.
					try {
						input.setCustProject(((OmOrderClient) selection).getOmProjectContainer().getCustProject());
						input.setCustAccount(((OmOrderClient) selection).getOmProjectContainer().getCustProject()
								.getCustAccount());
						input.setCustContact(((OmOrderClient) selection).getCustContact());
					} catch (FetchException e) {
						logger.error("", e);
					}
				}
			}
			// For an existing event the dialog receives the selected event object itself, not a
			// newly built one.
			EventModifier dayPlanner = new EventModifier(Display.getDefault().getActiveShell());
			dayPlanner.open(input);
		}
	}

	@Override
	public boolean canEnableAction(IClient selectedClient) {
		// Only orders are restricted; every other type is enabled. If the sourcing status id were
		// 3, an order with status id 2 or 3 would enable the action and one with 4 would not.
		if (selectedClient instanceof OmOrderClient)
			try {
				if (((OmOrderClient) selectedClient).getCurrentStatut().getOrderStatutId() <= LuFactory.getInstance()
						.getSourcingOrderStatus().getOrderStatutId())
					return true;
				else
					return false;
			} catch (FetchException e) {
				// A failure to fetch either status disables the action instead of propagating.
				logger.error("", e);
				return false;
			}
		return true;
	}

}

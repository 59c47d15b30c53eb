/*
 * Action that edits several customer accounts at once through CustomerQuickModifier. exec maps
 * every selected item to its account and opens the dialog on the whole list. When the dialog is
 * confirmed, it saves each account under the system user and the pool's generic tag. It then asks
 * whether project ownership should change as well; if so, it transfers each account's opened
 * projects from the account's current owner to the system user.
 */
package com.belrorex.plugin.crm.customer.action.ext;

import com.belrorex.common.action.ext.ViewerActionAbstract;
import com.belrorex.common.context.UserContextSGS;
import com.belrorex.data.cust.CustAccountClient;
import com.belrorex.data.cust.CustAccountContactClient;
import com.belrorex.data.cust.CustEventClient;
import com.belrorex.data.cust.CustProjectClient;
import com.belrorex.data.factory.CustFactory;
import com.belrorex.data.om.OmOrderClient;
import com.belrorex.data.pool.ClientPoolTagger;
import com.belrorex.interfaces.IClient;
import com.belrorex.plugin.crm.customer.modifier.CustomerQuickModifier;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.widgets.Display;

public class QuickEditAccountAction extends ViewerActionAbstract {
	private static final Logger logger = Logger
			.getLogger(QuickEditAccountAction.class);
	public static final String ID = QuickEditAccountAction.class
			.getCanonicalName();
	/* The list of accepted classes to treat to perform the action */
	private List<Class> selectables = null;

	public QuickEditAccountAction() {
		super(ID);
	}

	@Override
	protected void exec() {
		List<IClient> selectedClients = this.getSelectedClients();
		if (selectedClients == null || selectedClients.size() <= 0) {
			return;
		}
		// Holds one entry per selected item that resolves. The same account reached from two items
		// appears twice and is saved twice.
		List<CustAccountClient> list = new ArrayList<CustAccountClient>();

		for (IClient element : selectedClients) {
			if (element instanceof CustAccountClient) {
				list.add((CustAccountClient) element);
			} else if (element instanceof CustAccountContactClient) {
				// A failed lookup is logged with the item's key or id and that item is left out.
				// The dialog can therefore open on a shorter list, or even an empty one.
				try {
					list.add(((CustAccountContactClient) element)
							.getCustAccount());
				} catch (Exception e) {
					logger.error("Key:" + element.getKey(), e);
				}
			} else if (element instanceof CustEventClient) {
				try {
					list.add(((CustEventClient) element).getCustAccount());
				} catch (Exception e) {
					logger.error(
							"EventId:"
									+ ((CustEventClient) element).getEventId(),
							e);
				}
			} else if (element instanceof OmOrderClient) {
				try {
					list.add(((OmOrderClient) element)
							.getCustAccountBusiness());
				} catch (Exception e) {
					logger.error(
							"OrderId:" + ((OmOrderClient) element).getOrderId(),
							e);
				}
			} else {
				try {
					list.add(((CustProjectClient) element).getCustAccount());
				} catch (Exception e) {
					logger.error(
							"ProjectId:"
									+ ((CustProjectClient) element)
											.getProjectId(), e);
				}
			}

		}

		// Display.getCurrent returns the display of the calling thread, so exec has to run on the
		// UI thread for this shell lookup to work.
		CustomerQuickModifier modifier = new CustomerQuickModifier(Display
				.getCurrent().getActiveShell());

		// A null result is taken as cancellation: nothing is saved and no question is asked.
		// Accounts are saved before the ownership question, so declining it keeps the saves.
		if (modifier.open(list) != null) {
			for (CustAccountClient account : list) {
				CustFactory.getInstance().saveCustAccount(account,
						UserContextSGS.getInstance().getSystemUserId(),
						0, ClientPoolTagger
								.getInstance().getGenericTag());
			}
			if (MessageDialog
					.openConfirm(
							Display.getDefault().getActiveShell(),
							"Confirm",
							"Do you want to change Project Owner at the same time ?")) {
				// Each transfer is attempted on its own. A failure is logged and the loop
				// continues with the next account.
				for (CustAccountClient account : list) {
					try {
						CustFactory.getInstance().openedProjectsOwnershipTransfert(
								account.getAccountId(),
								account.getCurrentOwner().getUserId(),
								UserContextSGS.getInstance()
										.getSystemUserId());
					} catch (Exception e) {
						logger.error("", e);
					}

				}
			}

		}

	}

	@Override
	public boolean canEnableAction(IClient selectedClient) {
		return true;
	}

	@Override
	public List<Class> getSelectableCandidateClasses() {
		if (selectables == null) {
			selectables = new ArrayList<Class>();
			selectables.add(CustAccountClient.class);
			selectables.add(CustAccountContactClient.class);
			selectables.add(OmOrderClient.class);
			selectables.add(CustProjectClient.class);
			selectables.add(CustEventClient.class);
		}
		return selectables;
	}

	@Override
	public String getMenuLabel() {
		return "Quick Edit Account";
	}

	@Override
	public String getImageString() {
		return "icons/SMALL/QUICK_EDIT_ACCOUNT_SMALL.png";
	}

	@Override
	public boolean isDirtyControled() {
		return false;
	}
}

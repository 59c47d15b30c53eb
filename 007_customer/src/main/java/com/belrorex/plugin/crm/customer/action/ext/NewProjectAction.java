/*
 * Menu action that starts a new project for a customer account. exec finds the account behind the
 * first selected item and has CustFactory create a volatile project for it under the system user.
 * It then opens the ProjectModifier dialog on that project; if the dialog returns null, the
 * project is passed to ClientPoolManager.cancelVolatile. canEnableAction uses the same account
 * lookup to decide whether the menu entry is active. getSelectableCandidateClasses lists the four
 * selection types that both methods handle.
 */
package com.belrorex.plugin.crm.customer.action.ext;

import com.belrorex.common.action.ext.ViewerActionAbstract;
import com.belrorex.common.context.UserContextSGS;
import com.belrorex.data.cust.CustAccountClient;
import com.belrorex.data.cust.CustProjectClient;
import com.belrorex.data.factory.CustFactory;
import com.belrorex.data.factory.LuFactory;
import com.belrorex.data.om.OmOrderClient;
import com.belrorex.data.om.OmProjectContainerClient;
import com.belrorex.data.pool.ClientPoolManager;
import com.belrorex.interfaces.IClient;
import com.belrorex.plugin.crm.customer.dialog.ProjectModifier;
import com.belrorex.service.exception.FetchException;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;
import org.eclipse.swt.widgets.Display;

public class NewProjectAction extends ViewerActionAbstract {
	public static final String ID = NewProjectAction.class.getCanonicalName();

	/* The list of accepted classes to treat to perform the action */
	private List<Class> selectables = null;

	private static final Logger logger = Logger
			.getLogger(NewProjectAction.class);

	public NewProjectAction() {
		super(ID);
	}

	@Override
	protected void exec() {
		List<IClient> selectedClients = this.getSelectedClients();
		// An empty or missing selection does nothing. Only element 0 is read below, so any further
		// selected items are ignored.
		if (selectedClients == null || selectedClients.size() <= 0) {
			return;
		}
		CustAccountClient input = null;
		CustProjectClient project = null;
		try {
			// Each branch walks from the selected item to its account: a project through
			// getCustAccount, a project container through its project, and an order through its
			// business account.
			if (selectedClients.get(0) instanceof CustAccountClient) {
				input = (CustAccountClient) selectedClients.get(0);
			} else if (selectedClients.get(0) instanceof CustProjectClient) {
				input = (((CustProjectClient) selectedClients.get(0))
						.getCustAccount());
			} else if (selectedClients.get(0) instanceof OmProjectContainerClient) {
				input = (((OmProjectContainerClient) selectedClients.get(0))
						.getCustProject().getCustAccount());
			} else if (selectedClients.get(0) instanceof OmOrderClient) {
				input = (((OmOrderClient) selectedClients.get(0))
						.getCustAccountBusiness());
			} else {
				input = ((CustProjectClient) selectedClients.get(0))
						.getCustAccount();
			}
			// When the lookup yields null, no project is created and no message is shown.
			if (input != null) {
				project = CustFactory.getInstance()
						.createVolatileCustProjectClient(input,
								UserContextSGS.getInstance().getSystemUser());

				// The dialog is parented to whatever shell is active on the default display.
				ProjectModifier modifier = new ProjectModifier(Display
						.getDefault().getActiveShell());
				/* Dialog cancelled: drop the volatile project */
				if (modifier.openClient(project) == null) {
					// A null result from openClient is treated as cancellation, and the volatile
					// project is handed to cancelVolatile so the pool drops it.
					ClientPoolManager.getInstance().cancelVolatile(project);
					project = null;
				}
			}

		} catch (FetchException e) {
			// A FetchException is only logged, with the selected item's class and key; the user
			// sees no dialog.
			logger.error("input class:"
					+ selectedClients.get(0).getClass().getCanonicalName()
					+ " key:" + selectedClients.get(0).getKey(), e);
		}
	}

	@Override
	public boolean canEnableAction(IClient selectedClient) {
		CustAccountClient account = null;
		try {
			if (selectedClient instanceof CustAccountClient) {
				account = (CustAccountClient) selectedClient;
			} else if (selectedClient instanceof CustProjectClient) {
				account = ((CustProjectClient) selectedClient).getCustAccount();
			} else if (selectedClient instanceof OmProjectContainerClient) {
				account = ((OmProjectContainerClient) selectedClient)
						.getCustProject().getCustAccount();
			} else if (selectedClient instanceof OmOrderClient) {
				account = (((OmOrderClient) selectedClient)
						.getCustAccountBusiness());
			}

			// Enabled only when an account was resolved and its account entity differs from the
			// one LuFactory returns as the address entity. Any exception raised along the lookup
			// chain is logged and disables the action.
			if (account != null
					&& !account.getLuAccountEntity().equals(
							LuFactory.getInstance().getAccountEntityAddress())) {
				return true;
			}
		} catch (Exception e) {
			logger.error("", e);
			return false;
		}
		return false;
	}

	@Override
	public List<Class> getSelectableCandidateClasses() {
		// Built on the first call and cached, so the same list instance is returned afterwards.
		if (selectables == null) {
			selectables = new ArrayList<Class>();
			selectables.add(CustAccountClient.class);
			selectables.add(OmProjectContainerClient.class);
			selectables.add(CustProjectClient.class);
			selectables.add(OmOrderClient.class);
		}
		return selectables;
	}

	@Override
	public String getMenuLabel() {
		return "New Project";
	}

	@Override
	public String getImageString() {
		return "icons/SMALL/NEW_PROJECT_SMALL.png";
	}

	@Override
	public boolean isDirtyControled() {
		return false;
	}
}

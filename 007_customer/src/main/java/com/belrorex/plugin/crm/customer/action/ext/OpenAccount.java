/*
 * Action that shows the customer account behind a selected item in the CRM portfolio tree. exec
 * maps the first selected item to its account and switches the active page to the CRM perspective.
 * It then activates PortfolioView and reloads the account with that view's client tag. Finally it
 * either adds the account under the search node or selects the account's existing node. Each
 * failure along the way is logged and reported with the same information dialog before returning,
 * and CustAccountClient is the preferred candidate among the nine accepted types.
 */
package com.belrorex.plugin.crm.customer.action.ext;

import com.belrorex.common.action.ext.ViewerActionAbstract;
import com.belrorex.common.treetools.ITreeDataModel;
import com.belrorex.common.treetools.ITreeObject;
import com.belrorex.common.treetools.TreeObject;
import com.belrorex.common.treetools.TreeViewerControler;
import com.belrorex.data.cust.CustAccountClient;
import com.belrorex.data.cust.CustAccountContactClient;
import com.belrorex.data.cust.CustEventClient;
import com.belrorex.data.cust.CustProjectClient;
import com.belrorex.data.factory.CustFactory;
import com.belrorex.data.om.OmBuyOrderDetailClient;
import com.belrorex.data.om.OmInvoiceClient;
import com.belrorex.data.om.OmOrderClient;
import com.belrorex.data.om.OmOrderDetailClient;
import com.belrorex.data.om.OmPostInvoiceDetailClient;
import com.belrorex.interfaces.IClient;
import com.belrorex.plugin.crm.customer.perspective.Perspective;
import com.belrorex.plugin.crm.customer.tree.PortfolioTreeImplSGS;
import com.belrorex.plugin.crm.customer.view.PortfolioView;
import com.belrorex.service.exception.FetchException;
import com.belrorex.service.metier.exception.RecordNotFoundException_Exception;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PlatformUI;

public class OpenAccount extends ViewerActionAbstract {
	private static final Logger logger = Logger.getLogger(OpenAccount.class);
	public static final String ID = OpenAccount.class.getCanonicalName();
	/* The list of accepted classes to treat to perform the action */
	private List<Class> selectables = null;

	public OpenAccount() {
		super(ID);
	}

	@Override
	protected void exec() {
		List<IClient> selectedClients = this.getSelectedClients();
		// Only the first selected item is used; an empty selection returns silently.
		if (selectedClients == null || selectedClients.size() <= 0) {
			return;
		}

		Object selection = selectedClients.get(0);
		CustAccountClient acc = null;
		try {
			// Order details and buy order details reach the account through their order's business
			// account. A post-invoice detail instead goes through its invoice's invoice account
			// rather than a business account.
			if (selection instanceof CustAccountClient) {
				acc = (CustAccountClient) selection;
			} else if (selection instanceof CustAccountContactClient) {
				acc = ((CustAccountContactClient) selection).getCustAccount();
			} else if (selection instanceof CustProjectClient) {
				acc = ((CustProjectClient) selection).getCustAccount();
			} else if (selection instanceof OmOrderClient) {
				acc = ((OmOrderClient) selection).getCustAccountBusiness();
			} else if (selection instanceof OmOrderDetailClient) {
				acc = ((OmOrderDetailClient) selection).getOmOrder()
						.getCustAccountBusiness();
			} else if (selection instanceof CustEventClient) {
				acc = ((CustEventClient) selection).getCustAccount();
			} else if (selection instanceof OmBuyOrderDetailClient) {
				acc = ((OmBuyOrderDetailClient) selection).getOmOrder()
						.getCustAccountBusiness();
			} else if (selection instanceof OmInvoiceClient) {
				acc = ((OmInvoiceClient) selection).getCustAccountBusiness();
			} else {
				acc = ((OmPostInvoiceDetailClient) selection).getOmInvoice()
						.getCustAccountInvoice();
			}
		} catch (FetchException e) {
			logger.error("", e);
			MessageDialog.openInformation(this.getShell(), "ERROR !",
					"Something went wrong, impossible to open this customer.");
			return;
		}

		// A lookup that returns null gets the same message as a fetch failure.
		if (acc == null) {
			MessageDialog.openInformation(this.getShell(), "ERROR !",
					"Something went wrong, impossible to open this customer.");
			return;
		}

		/* Reference of the current CRM area */
		PortfolioView crmNav = null;

		// The perspective is set before showView so the portfolio view opens inside the CRM
		// perspective. Any failure in this block is logged and reported before returning.
		try {
			IWorkbenchPage page = PlatformUI.getWorkbench()
					.getActiveWorkbenchWindow().getActivePage();

			page.setPerspective(PlatformUI.getWorkbench()
					.getPerspectiveRegistry().findPerspectiveWithId(Perspective.class
							.getCanonicalName()));

			// showView with VIEW_ACTIVATE opens the view if it is not already open and brings it
			// to the front. The returned part is cast to PortfolioView to reach its tree
			// controller and client tag.
			crmNav = (PortfolioView) PlatformUI.getWorkbench()
					.getActiveWorkbenchWindow().getActivePage()
					.showView(PortfolioView.ID, null, IWorkbenchPage.VIEW_ACTIVATE);

		} catch (Exception e) {
			logger.error("", e);
			MessageDialog.openInformation(this.getShell(), "ERROR !",
					"Something went wrong, impossible to open this customer.");
			return;
		}

		try {
			// The account is reloaded by id under the view's client tag, so the object placed in
			// the tree is the one loaded for that view rather than the selected instance.
			acc = CustFactory.getInstance().loadCustAccount(acc.getAccountId(),
					crmNav.getClientTag());
		} catch (RecordNotFoundException_Exception e) {
			logger.error("", e);
			MessageDialog.openInformation(this.getShell(), "ERROR !",
					"Something went wrong, impossible to open this customer.");
			return;
		}

		// Filters are reset and the view is repainted before the tree model is searched and
		// changed.
		crmNav.resetFilter();
		crmNav.repaint();
		TreeViewerControler controller = crmNav.getController();

		/* We set the Client to a common interface */
		ITreeObject to = new TreeObject(acc);

		/* Model of the Tree */
		ITreeDataModel custTree = (ITreeDataModel) controller.getInput();

		// An account not yet in the model is added under the portfolio's search node, with 1
		// passed as the third argument to addNode. Otherwise the first node getTreeObject finds
		// for the account is selected in the viewer.
		if (!custTree.isMyChild(to)) {
			controller.addNode(PortfolioTreeImplSGS.getInstance()
					.getSearchNode(), to, 1);
		} else {
			List<ITreeObject> founds = custTree.getTreeObject(acc);

			controller.setSelection(new StructuredSelection(founds.get(0)));

		}
	}

	@Override
	public boolean canEnableAction(IClient selectedClient) {

		// Always enabled, whatever the selected item.
		return true;
	}

	@Override
	public List<Class> getSelectableCandidateClasses() {
		// Built on the first call and cached, so the same list instance is returned afterwards.
		if (selectables == null) {
			selectables = new ArrayList<Class>();
			selectables.add(CustAccountClient.class);
			selectables.add(CustAccountContactClient.class);
			selectables.add(CustProjectClient.class);
			selectables.add(OmPostInvoiceDetailClient.class);
			selectables.add(OmOrderClient.class);
			selectables.add(OmOrderDetailClient.class);
			selectables.add(CustEventClient.class);
			selectables.add(OmBuyOrderDetailClient.class);
			selectables.add(OmInvoiceClient.class);
		}
		return selectables;
	}

	@Override
	public String getMenuLabel() {
		return "Open Account";
	}

	@Override
	public String getImageString() {
		return "icons/SMALL/OPEN_ACCOUNT_SMALL.png";
	}

	@Override
	public Class getPreferedCandidateClass() {
		return CustAccountClient.class;
	}

	@Override
	public boolean isDirtyControled() {
		return false;
	}
}

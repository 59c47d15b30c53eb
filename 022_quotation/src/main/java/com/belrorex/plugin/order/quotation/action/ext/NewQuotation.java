/*
 * Builds a new unsaved main order (a quotation) from the selected account, project, project
 * container or order, then opens it in the order editor of the quotation perspective. When an
 * account is selected, a volatile project and project container are created first; for a project
 * only the container is new; for a container or an order, both existing objects are loaded. exec
 * clears this action's client tag first and then loads every record under that tag.
 * canEnableAction sets the menu text for each selection type and enables the action when the
 * account behind the selection has an entity other than LuFactory's account-entity address.
 */
package com.belrorex.plugin.order.quotation.action.ext;

import com.belrorex.common.action.ext.ViewerActionAbstract;
import com.belrorex.common.context.UserContextSGS;
import com.belrorex.common.dirtytools.BelrorexEditor;
import com.belrorex.data.cust.CustAccountClient;
import com.belrorex.data.cust.CustAccountContactClient;
import com.belrorex.data.cust.CustProjectClient;
import com.belrorex.data.factory.CustFactory;
import com.belrorex.data.factory.LuFactory;
import com.belrorex.data.factory.OmFactory;
import com.belrorex.data.om.OmOrderClient;
import com.belrorex.data.om.OmProjectContainerClient;
import com.belrorex.data.pool.ClientPoolTagger;
import com.belrorex.interfaces.IClient;
import com.belrorex.plugin.order.quotation.editor.Order2Editor;
import com.belrorex.plugin.order.quotation.perspective.Perspective;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;
import org.eclipse.jface.dialogs.MessageDialog;

public class NewQuotation extends ViewerActionAbstract {
	public final static String ID = NewQuotation.class.getCanonicalName();
	final static Logger logger = Logger.getLogger(NewQuotation.class);

	public NewQuotation() {
		super(ID, null);
		this
				.addRestrictedPerspectiveId("com.belrorex.plugin.order.quotation.perspective.Perspective");
		this
				.addRestrictedPerspectiveId("com.belrorex.plugin.crm.search.perspective.Perspective");
	}

	@Override
	protected void exec() {
		// The tag is cleared before anything below is loaded or created under it.
		ClientPoolTagger.getInstance().clearClientTag(getClientTag().getName());

		List<IClient> selectedClients = getSelectedClients();
		// Only the first selected client is used; with a null or empty selection nothing happens.
		if (selectedClients != null && selectedClients.size() > 0) {
			IClient selectedClient = selectedClients.get(0);
			CustProjectClient project = null;
			OmProjectContainerClient container = null;
			try {

				// Case 1:
				// we have selected account
				// so we want to create a new project and a new order
				if (selectedClient instanceof CustAccountClient) {
					// The account is reloaded by its id under this action's tag rather than used
					// as selected.
					final CustAccountClient account = CustFactory.getInstance()
							.loadCustAccount(
									((CustAccountClient) selectedClient)
											.getAccountId(), getClientTag());
					List<CustAccountContactClient> accountContacts = CustFactory
							.getInstance().loadCustAccountContact4Account(
									account.getAccountId(), getClientTag());
					// An account with a null or empty contact list stops here with an error
					// dialog, before any project, container or order is created.
					if (accountContacts == null || accountContacts.isEmpty()) {
						MessageDialog.openError(getShell(),
								"Error this account has no contact",
								"You can't create quotation without contact");
						return;
					}
					// The project gets the placeholder name "New Opportunity", which the new order
					// copies through setName further down.
					project = CustFactory.getInstance()
							.createVolatileCustProjectClient(
									account,
									UserContextSGS.getInstance()
											.getSystemUser());
					container = OmFactory.getInstance()
							.createVolatileOmProjectContainer(project);
					project.setName("New Opportunity");
					container.setCustProject(project);
				}

				// Case 2:
				// we have selected a project
				// so we want to create a new order
				if (selectedClient instanceof CustProjectClient) {
					// These checks are separate ifs, not else-ifs. If the selection matches none
					// of the four types, project stays null, project.getCustAccount() below
					// throws, and the catch logs it.
					project = CustFactory
							.getInstance()
							.loadCustProject(
									((CustProjectClient) selectedClient)
											.getProjectId(), getClientTag());
					container = OmFactory.getInstance()
							.createVolatileOmProjectContainer(project);
					container.setCustProject(project);
				}

				// Case 3:
				// we have selected a project container
				// so we want to create a new order
				if (selectedClient instanceof OmProjectContainerClient) {
					container = OmFactory.getInstance().loadOmProjectContainer(
							((OmProjectContainerClient) selectedClient)
									.getProjectContainerId(), getClientTag());
					// The project is taken from the loaded container rather than from the
					// selection.
					project = container.getCustProject();
				}

				// Case 4:
				// we have selected an order
				// so we want to create a new order
				OmOrderClient order = null;
				if (selectedClient instanceof OmOrderClient) {
					// The selected order is loaded only to reach its project container; the
					// variable is then overwritten by a freshly created order, so nothing is
					// copied from the selected order.
					order = OmFactory.getInstance().loadOmOrder(
							((OmOrderClient) selectedClient).getOrderId(),
							getClientTag());
					container = OmFactory.getInstance().loadOmProjectContainer(
							order.getOmProjectContainer().getProjectContainerId(),
							getClientTag());
					project = container.getCustProject();
				}

				// General case:
				// the work is just to create the order and open the quotation
				// editor
				order = OmFactory.getInstance().createVolatileOmOrder(
						project.getCustAccount(), container,
						UserContextSGS.getInstance().getSystemUser(),
						getClientTag());
				order.setMainOrder(Boolean.TRUE);
				order.setName(project.getName());
				order.setVersionNumber(1L);
				order.setSalesMan(project.getOwner());
				// Probabilities are compared by id. A project whose probability id is lower than
				// that of getProba25 is raised to getProba25; an equal or higher id is left
				// unchanged.
				if (project.getLuProbability().getProbabilityId() < LuFactory
						.getInstance().getProba25().getProbabilityId()) {
					project.setLuProbability(LuFactory.getInstance()
							.getProba25());
				}
				BelrorexEditor.openEditor(order, Order2Editor.class
						.getCanonicalName(), Perspective.class
						.getCanonicalName());
			} catch (Exception e) {
				// The log line records the viewer, the selected class and its key; the exception
				// is not rethrown and no editor opens.
				logger.error("viewer:" + getViewer() + " clientClass::"
						+ selectedClient.getClass().getCanonicalName()
						+ " clientKey:" + selectedClient.getKey(), e);
			}
		}
	}

	/**
	 * The account is reached along the same path exec takes for each type. For an order, it comes
	 * from getCustAccountBusiness.
	 */
	public boolean canEnableAction(IClient selectedClient) {
		CustAccountClient account = null;
		try {
			if (selectedClient instanceof CustAccountClient) {
				this.setText("New Quotation and Project" + getDebugString());
				account = (CustAccountClient) selectedClient;
			} else if (selectedClient instanceof CustProjectClient) {
				this.setText("New Quotation" + getDebugString());
				account = ((CustProjectClient) selectedClient)
						.getCustAccount();
			} else if (selectedClient instanceof OmProjectContainerClient) {
				this.setText("Add Quotation" + getDebugString());
				account = ((OmProjectContainerClient) selectedClient)
						.getCustProject().getCustAccount();
			} else if (selectedClient instanceof OmOrderClient) {
				this.setText("Alternate Quotation" + getDebugString());
				account = ((OmOrderClient) selectedClient)
						.getCustAccountBusiness();
			}

			// The account is loaded again when its entity has not been fetched. The returned value
			// is not kept, and the check below reads the same account reference.
			if (account != null && !account.isLuAccountEntityFetched()) {
				CustFactory.getInstance().loadCustAccount(
						account.getAccountId(), getClientTag());
			}

			// Any type outside the four leaves account null and gives false; an exception while
			// resolving the account is logged and also gives false.
			if (account != null
					&& !account.getLuAccountEntity().equals(
							LuFactory.getInstance().getAccountEntityAddress()))
				return true;
		} catch (Exception e) {
			logger.error("viewer:" + getViewer() + " clientClass::"
					+ selectedClient.getClass().getCanonicalName()
					+ " clientKey:" + selectedClient.getKey(), e);
			return false;
		}
		return false;
	}

	/**
	 * Built on the first call and reused afterwards; the four types match the four cases handled
	 * in exec.
	 */
	private List<Class> selectables = null;

	@SuppressWarnings("rawtypes")
	@Override
	public List<Class> getSelectableCandidateClasses() {
		if (selectables == null) {
			selectables = new ArrayList<Class>();
			selectables.add(CustAccountClient.class);
			selectables.add(CustProjectClient.class);
			selectables.add(OmProjectContainerClient.class);
			selectables.add(OmOrderClient.class);
		}
		return selectables;
	}

	@Override
	public String getMenuLabel() {
		return "New Quotation";
	}

	@Override
	public String getImageString() {
		return "icons/SMALL/NEW_QUOTATION_SMALL.png";
	}

	@Override
	public boolean isDirtyControled() {
		return false;
	}
}

/*
 * Menu action that builds a new quotation from the order held by OrderCopyIdSGS and opens it in
 * Order2Editor. exec takes the first selected object. paste reloads that object by id under the
 * action's client tag and finds or makes a project container. It then creates an order for the
 * project's account and owner, named after the project, and adds cloned lines reset to nothing
 * delivered or bought. The action is enabled whenever an order has been copied, whatever is
 * selected.
 */
package com.belrorex.plugin.order.quotation.action.ext;

import com.belrorex.common.action.ext.ViewerActionAbstract;
import com.belrorex.common.context.UserContextSGS;
import com.belrorex.common.dirtytools.BelrorexEditor;
import com.belrorex.common.tools.OrderCopyIdSGS;
import com.belrorex.data.cust.CustAccountClient;
import com.belrorex.data.cust.CustProjectClient;
import com.belrorex.data.factory.CustFactory;
import com.belrorex.data.factory.OmFactory;
import com.belrorex.data.om.OmOrderClient;
import com.belrorex.data.om.OmOrderDetailClient;
import com.belrorex.data.om.OmProjectContainerClient;
import com.belrorex.interfaces.IClient;
import com.belrorex.plugin.order.quotation.editor.Order2Editor;
import com.belrorex.plugin.order.quotation.perspective.Perspective;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * Makes a new quotation, with the lines of the order copied by CopyOrderAction, in the selected
 * account (new project), project (new container) or project container, and opens it.
 */
public class PasteOrderAction extends ViewerActionAbstract {

	public static final String ID = PasteOrderAction.class.getCanonicalName();
	private static final Logger logger = Logger.getLogger(PasteOrderAction.class);

	private List<Class> selectables;

	public PasteOrderAction() {
		super(ID);
		addRestrictedPerspectiveId(Perspective.ID);
	}

	@Override
	protected void exec() {
		OmOrderClient source = OrderCopyIdSGS.getInstance().getOrder();
		List<IClient> selected = getSelectedClients();
		// Nothing happens when no order was copied or nothing is selected.
		if (source == null || selected == null || selected.isEmpty()) {
			return;
		}
		try {
			// Only the first selected object receives the paste. Any failure while loading,
			// cloning or opening is logged, and no editor opens.
			BelrorexEditor.openEditor(paste(source, selected.get(0)), Order2Editor.class.getCanonicalName(), Perspective.ID);
		} catch (Exception e) {
			logger.error("", e);
		}
	}

	/** The new quotation of the target, as a new quotation of its account starts, with copies of the source's lines, not bought nor delivered. */
	OmOrderClient paste(OmOrderClient source, IClient target) throws Exception {
		OmProjectContainerClient container;
		if (target instanceof OmProjectContainerClient) {
			// An existing container is reloaded by id and keeps its own project.
			container = OmFactory.getInstance().loadOmProjectContainer(((OmProjectContainerClient) target).getProjectContainerId(), getClientTag());
		} else {
			CustProjectClient project;
			if (target instanceof CustProjectClient) {
				project = CustFactory.getInstance().loadCustProject(((CustProjectClient) target).getProjectId(), getClientTag());
			} else {
				// Any target that is neither a container nor a project is cast to an account.
				// getSelectableCandidateClasses lists only these three classes.
				CustAccountClient account = CustFactory.getInstance().loadCustAccount(((CustAccountClient) target).getAccountId(), getClientTag());
				// The new project belongs to the system user, and its name "New Opportunity"
				// becomes the order's name below.
				project = CustFactory.getInstance().createVolatileCustProjectClient(account, UserContextSGS.getInstance().getSystemUser());
				project.setName("New Opportunity");
			}
			container = OmFactory.getInstance().createVolatileOmProjectContainer(project);
			// Links the project to the new container so that container.getCustProject() below
			// returns it in both branches.
			container.setCustProject(project);
		}
		CustProjectClient project = container.getCustProject();
		OmOrderClient order = OmFactory.getInstance().createVolatileOmOrder(project.getCustAccount(), container, project.getOwner(), getClientTag());
		order.setName(project.getName());
		// A source with three lines gives three cloned lines, each with quantity delivered 0 and
		// not all bought.
		for (OmOrderDetailClient line : OmFactory.getInstance().cloneOmOrderDetails(source, order, getClientTag())) {
			line.setQuantityDelivered(0L);
			line.setAllBought(false);
			order.getOmOrderDetails().add(line);
		}
		return order;
	}

	@Override
	public boolean canEnableAction(IClient selectedClient) {
		// Depends only on whether an order has been copied; the selected client is ignored.
		return OrderCopyIdSGS.getInstance().getOrder() != null;
	}

	@Override
	public List<Class> getSelectableCandidateClasses() {
		// Built on the first call; later calls return the same list.
		if (selectables == null) {
			selectables = new ArrayList<Class>();
			selectables.add(CustAccountClient.class);
			selectables.add(CustProjectClient.class);
			selectables.add(OmProjectContainerClient.class);
		}
		return selectables;
	}

	@Override
	public String getMenuLabel() {
		return "Paste Order";
	}

	@Override
	public boolean isDirtyControled() {
		return false;
	}
}

/*
 * Models a lazily expanded tree of projects and their sales documents. When first expanded, a
 * project node loads its quotes and project containers, and a container node loads its orders.
 * getParentDaoClass states that hierarchy for child objects. isClientInterresting accepts a
 * changed object only when its parent node is already in this tree or, for a project, when it
 * belongs to the input account.
 */
package com.belrorex.plugin.crm.customer.tree;

import com.belrorex.common.navRecord.NavRecord;
import com.belrorex.common.treetools.ITreeDataModel;
import com.belrorex.common.treetools.ITreeObject;
import com.belrorex.common.treetools.TreeObject;
import com.belrorex.data.cust.CustAccountClient;
import com.belrorex.data.cust.CustProjectClient;
import com.belrorex.data.factory.OmFactory;
import com.belrorex.data.om.OmOrderClient;
import com.belrorex.data.om.OmProjectContainerClient;
import com.belrorex.data.om.OmQuoteClient;
import com.belrorex.interfaces.IClient;

import java.util.List;

import org.apache.log4j.Logger;

public class OpportunitiesTreeImpl extends ITreeDataModel {
	private static final Logger logger = Logger.getLogger(OpportunitiesTreeImpl.class);

	private NavRecord navRecord;

	public OpportunitiesTreeImpl(CustAccountClient account, NavRecord _navRecord) {
		super("Quotations");
		setInput(account);
		navRecord = _navRecord;
		rebuildTree();
	}

	protected void expandTreeNode(ITreeObject treeNode) {
		// The flag is set before the loads, so each node runs them at most once. Nodes of any
		// other type, including quotes and orders, never get children.
		if( treeNode.wasExpended() ){
			return;
		}
		treeNode.setExpended(true);

		if( treeNode.getNodeObject() instanceof CustProjectClient ) {
			long projectId = ((CustProjectClient) treeNode.getNodeObject()).getProjectId().longValue();
			List<OmQuoteClient> quotes = OmFactory.getInstance().loadAllOmQuote(projectId, this.getClientTag());
			treeNode.addNodeList2Tree(quotes);

			List<OmProjectContainerClient> projectContainers = OmFactory.getInstance().loadAllOmProjectContainer(projectId,this.getClientTag());
			treeNode.addNodeList2Tree(projectContainers);
		} else if( treeNode.getNodeObject() instanceof OmProjectContainerClient ) {
			long projectContainerId = ((OmProjectContainerClient) treeNode.getNodeObject()).getProjectContainerId().longValue();
			List<OmOrderClient> orders = OmFactory.getInstance().loadAllOmOrderForProjectContainer( projectContainerId, this.getClientTag() );
			treeNode.addNodeList2Tree(orders);
		}
	}

	@Override
	public String getParentDaoClass(IClient child) {
		// Quotes and project containers sit under a project, and orders under a project container.
		// Any other object, a project included, has no parent class, and null is returned.
		if (child instanceof OmProjectContainerClient) {
			return CustProjectClient.class.getCanonicalName();
		}

		if (child instanceof OmQuoteClient) {
			return CustProjectClient.class.getCanonicalName();
		}

		if (child instanceof OmOrderClient) {
			return OmProjectContainerClient.class.getCanonicalName();
		}

		return null;
	}

	/**
	 * Only the four types that appear as nodes are accepted; a null class name is rejected.
	 */
	public boolean isClassStoredInTree(String daoClass) {
		if (daoClass == null)
			return false;

		if (daoClass.equals(CustProjectClient.class.getCanonicalName()))
			return true;

		if (daoClass.equals(OmProjectContainerClient.class.getCanonicalName()))
			return true;

		if (daoClass.equals(OmQuoteClient.class.getCanonicalName()))
			return true;

		if (daoClass.equals(OmOrderClient.class.getCanonicalName()))
			return true;

		return false;
	}

	public boolean isClientInterresting(IClient daoClient) {
		if (getInput() == null)
			return false;

		// Each branch catches its own exception, logs it and falls through to the later type
		// checks, which fail their instanceof tests, so the result ends as false.
		if ((daoClient instanceof CustProjectClient)) {
			try {
				return ((CustProjectClient) daoClient).getCustAccount().getAccountId()
						.equals(((CustAccountClient) getInput()).getAccountId());
			} catch (Exception e) {
				logger.error("", e);
			}
		}

		if ((daoClient instanceof OmProjectContainerClient)) {
			try {
				CustProjectClient project = ((OmProjectContainerClient) daoClient).getCustProject();
				// A container or quote is accepted only when a node for its project is already in
				// this tree.
				return isMyChild(new TreeObject(project));
			} catch (Exception e) {
				logger.error("", e);
			}
		}

		if ((daoClient instanceof OmQuoteClient)) {
			try {
				CustProjectClient project = ((OmQuoteClient) daoClient).getCustProject();
				return isMyChild(new TreeObject(project));
			} catch (Exception e) {
				logger.error("", e);
			}
		}

		if ((daoClient instanceof OmOrderClient)) {
			try {
				// An order with id 1 is always rejected before its container is looked up.
				if (((OmOrderClient) daoClient).getOrderId().longValue() == 1L) {
					return false;
				}

				OmProjectContainerClient project = ((OmOrderClient) daoClient).getOmProjectContainer();

				return isMyChild(new TreeObject(project));
			} catch (Exception e) {
				logger.error("", e);
			}
		}

		return false;
	}
}

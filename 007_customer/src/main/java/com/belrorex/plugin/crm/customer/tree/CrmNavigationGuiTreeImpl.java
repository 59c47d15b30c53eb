/*
 * Provides a single shared tree data model for CRM navigation. The root holds a search-result
 * node, a leaser node when the user's permission allows it, and customer accounts grouped under
 * their customer group. basicRebuild fills these from CustFactory, and expandTreeNode loads a
 * group's accounts lazily on first expansion. The paste checks and addTreeNode decide what may be
 * dropped where. Dropping an account on a group moves it to that group and saves it at once.
 */
package com.belrorex.plugin.crm.customer.tree;

import com.belrorex.data.cust.CustAccountClient;
import com.belrorex.data.cust.CustGroupClient;
import com.belrorex.data.factory.CustFactory;
import com.belrorex.data.factory.EmpFactory;
import com.belrorex.interfaces.IClient;
import com.belrorex.main.ApplicationContext;
import com.belrorex.service.utils.ComparatorProvider;
import com.belrorex.common.treetools.ITreeDataModel;
import com.belrorex.common.treetools.ITreeObject;
import com.belrorex.common.treetools.TreeObject;
import com.belrorex.service.exception.FetchException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.log4j.Logger;

public class CrmNavigationGuiTreeImpl extends ITreeDataModel {

	public static final String ID = CrmNavigationGuiTreeImpl.class.getCanonicalName();

	private static final Logger logger = Logger.getLogger(CrmNavigationGuiTreeImpl.class);

	/**
	 * Lazily created by getInstance; the constructor already loads permissions and tree data.
	 */
	private static CrmNavigationGuiTreeImpl instance;

	public static final String SEARCH_LABEL = "Search Result : ";
	public static final String LEASER_LABEL = "Leasers : ";

	private TreeObject searchNode = new TreeObject(SEARCH_LABEL);

	/**
	 * Null when the user lacks the RebuildFinance permission; basicRebuild then skips the leaser
	 * branch.
	 */
	private TreeObject leaserNode;

	private CrmNavigationGuiTreeImpl() {
		super("CrmNavigationGuiTreeImpl");
		searchNode.setExpended(true);
		// bit 1 of the permission flags: component is visible
		if ((EmpFactory.getInstance().isGuiComponentAllowed(ApplicationContext.getInstance().getSystemUserId(), ID
				+ ".RebuildFinance") & 1) != 0) {
			leaserNode = new TreeObject(LEASER_LABEL);
			leaserNode.setExpended(true);
		} else {
			leaserNode = null;
		}

		rebuildTree();
	}

	public static synchronized CrmNavigationGuiTreeImpl getInstance() {
		if (instance == null) {
			instance = new CrmNavigationGuiTreeImpl();
		}
		return instance;
	}

	/**
	 * Returns the nodes to add under target. The search node accepts any node with no save, a
	 * group accepts an account and persists its new group, and every other pair returns an empty
	 * list.
	 */
	public List<ITreeObject> addTreeNode(ITreeObject target, ITreeObject treeNode) {
		ArrayList<ITreeObject> trees = new ArrayList<ITreeObject>();
		if (target.getNodeObject() instanceof String && target.getNodeObject().equals(SEARCH_LABEL)) {
			trees.add(treeNode);
		} else if (target.getNodeObject() instanceof CustGroupClient
				&& treeNode.getNodeObject() instanceof CustAccountClient) {
			((CustAccountClient) treeNode.getNodeObject()).setCustGroup((CustGroupClient) target.getNodeObject());
			CustFactory.getInstance().saveCustAccount((CustAccountClient) treeNode.getNodeObject(),
					ApplicationContext.getInstance().getSystemUserId(), 0, getClientTag());
			trees.add(treeNode);
		}
		return trees;
	}

	@Override
	public void basicRebuild() {
		super.basicRebuild();
		super.addChild(searchNode);
		try {

			// Leasers are grouped under the leaser node, while the user's own accounts, if
			// RebuildSales allows them, are grouped directly under the root.
			if (leaserNode != null) {
				super.addChild(leaserNode);
				addAccount(CustFactory.getInstance().loadLeasers(getClientTag()), leaserNode);
			}
			if ((EmpFactory.getInstance().isGuiComponentAllowed(ApplicationContext.getInstance().getSystemUserId(),
					ID + ".RebuildSales") & 1) != 0) {
				addAccount(
						CustFactory.getInstance().loadCustAccounts(ApplicationContext.getInstance().getSystemUserId(),
								getClientTag()), this);
			}
		} catch (Exception e) {
			logger.error("", e);
		}

	}

	/**
	 * Sorts custs in place by group name, then starts a new group node whenever the group id
	 * changes from the previous account's. Accounts in groups 7, 7, 9 give two group nodes, the
	 * first holding two accounts.
	 */
	private void addAccount(List<CustAccountClient> custs, ITreeObject node) {
		Collections.sort(custs, ComparatorProvider.custAccountClientByCustGroupName);
		ITreeObject group = null;
		for (CustAccountClient acc : custs) {
			try {
				ITreeObject tmp = new TreeObject(acc);
				if (group == null
						|| ((CustGroupClient) group.getNodeObject()).getGroupId() != ((CustAccountClient) tmp
								.getNodeObject()).getCustGroup().getGroupId()) {
					group = new TreeObject(((CustAccountClient) tmp.getNodeObject()).getCustGroup());
					node.addChild(group);
				}
				group.addChild(tmp);
				group.setExpended(true);
			} catch (FetchException fe) {
				logger.error("", fe);
			}
		}

	}

	protected void expandTreeNode(ITreeObject treeNode) {
		// The flag is set before loading, so later calls never reload a node, and non-group nodes
		// are only marked.
		if (!treeNode.wasExpended()) {
			treeNode.setExpended(true);
			if (treeNode.getNodeObject() instanceof CustGroupClient) {
				long groupId = ((CustGroupClient) treeNode.getNodeObject()).getGroupId();
				List<CustAccountClient> accounts = CustFactory.getInstance().loadCustAccountForGroup(groupId,
						getClientTag());
				treeNode.addNodeList2Tree(accounts);
			}
		}
	}

	/**
	 * Accounts report groups as their parent class; groups and any other type return null.
	 */
	public String getParentDaoClass(IClient child) {
		if (child instanceof CustGroupClient) {
			return null;
		} else if (child instanceof CustAccountClient) {
			return CustGroupClient.class.getCanonicalName();
		} else {
			return null;
		}
	}

	public boolean isClassStoredInTree(String daoClass) {
		if (daoClass.equals(CustGroupClient.class.getCanonicalName())
				|| daoClass.equals(CustAccountClient.class.getCanonicalName())) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * A group counts if it is already a child of this model or is owned by the current system
	 * user. An account counts if its group is a child. Any exception is logged and yields false.
	 */
	public boolean isClientInterresting(IClient daoClient) {
		try {
			if (daoClient instanceof CustGroupClient) {
				if (isMyChild(new TreeObject(daoClient))
						|| ((CustGroupClient) daoClient).getOwner().getUserId()
								.equals(ApplicationContext.getInstance().getSystemUser().getUserId())) {
					return true;
				} else {
					return false;
				}
			} else if (daoClient instanceof CustAccountClient) {
				return isMyChild(new TreeObject(((CustAccountClient) daoClient).getCustGroup()));
			} else {
				return false;
			}
		} catch (Exception e) {
			logger.error("dao:" + daoClient.toString() + "id:" + daoClient.getKey(), e);
			return false;
		}
	}

	/**
	 * Accounts may be pasted onto the search node, or onto a group they are not already a child
	 * of; anything else, including null arguments, is refused.
	 */
	public boolean isCopyPasteAllowed(ITreeObject target, ITreeObject source) {
		if (target != null && source != null) {
			if (target.getNodeObject() instanceof String && target.getNodeObject().equals(SEARCH_LABEL)) {
				if (source.getNodeObject() instanceof CustAccountClient) {
					return true;
				}
			} else if (target.getNodeObject() instanceof CustGroupClient
					&& source.getNodeObject() instanceof CustAccountClient) {
				return !target.isMyChild(source);
			}
		}
		return false;
	}

	public TreeObject getSearchNode() {
		return searchNode;
	}

	public TreeObject getLeaserNode() {
		return leaserNode;
	}

}

/*
 * Builds the per-session portfolio tree of customer accounts grouped by customer group. A search
 * node sits at the top, and a leasers node appears for users allowed the finance component.
 * basicRebuild adds the search node, loads leasers under the leasers node and, when the sales
 * component is allowed, adds the current user's accounts under the root. addAccount splits each
 * list into group nodes and records every group in the groups list. Dropping or pasting lets an
 * account go into the search node or move to another group, and a move saves the account at once.
 */
package com.belrorex.plugin.crm.customer.tree;

import com.belrorex.common.context.UserContextSGS;
import com.belrorex.common.treetools.ITreeDataModel;
import com.belrorex.common.treetools.ITreeObject;
import com.belrorex.common.treetools.TreeObject;
import com.belrorex.common.utils.SingletonProviderGeneric;
import com.belrorex.data.cust.CustAccountClient;
import com.belrorex.data.cust.CustGroupClient;
import com.belrorex.data.factory.CustFactory;
import com.belrorex.data.factory.EmpFactory;
import com.belrorex.interfaces.IClient;
import com.belrorex.service.exception.FetchException;
import com.belrorex.service.utils.ComparatorProvider;
import com.belrorex.service.utils.StringIClient;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.log4j.Logger;

public class PortfolioTreeImplSGS extends ITreeDataModel {
  public static final String ID = PortfolioTreeImplSGS.class.getCanonicalName();
  private static final Logger logger = Logger
    .getLogger(PortfolioTreeImplSGS.class);

  public static final String SEARCH_LABEL = "Search Result : ";
  public static final String LEASER_LABEL = "Leasers : ";
		private TreeObject searchNode;
		private TreeObject leaserNode;
		private List<CustGroupClient> groups;
  /**
   * search is the node object of the search node; dropTreeNode and isCopyPasteAllowed find that
   * node by comparing node objects with it.
   */
  private StringIClient search = new StringIClient(SEARCH_LABEL, SEARCH_LABEL);

		private StringIClient leaser;

  /**
   * The constructor is private; getInstance hands out one instance per UI session. The leasers
   * node is built only when the lowest bit of the finance permission result is set; otherwise it
   * stays null, which callers of getLeaserNode must expect.
   */
  private PortfolioTreeImplSGS() {
    super("CrmNavigationGuiTreeImpl");

    this.searchNode = new TreeObject(this.search);
    this.searchNode.setExpended(true);
    this.leaserNode = null;

    if( ( EmpFactory.getInstance().isGuiComponentAllowed(UserContextSGS.getInstance().getSystemUserId().longValue(), ID+".RebuildFinance") & 1) != 0 ){
    	this.leaser = new StringIClient(LEASER_LABEL, LEASER_LABEL);
    	this.leaserNode = new TreeObject(this.leaser);
    	this.leaserNode.setExpended(true);
    }

    rebuildTree();
  }

  public static synchronized PortfolioTreeImplSGS getInstance() {
    return (PortfolioTreeImplSGS) SingletonProviderGeneric
      .getUiSessionInstance4Class(PortfolioTreeImplSGS.class,
        PortfolioTreeImplSGS.class.getClassLoader());
  }

  public List<ITreeObject> dropTreeNode(ITreeObject target,
    ITreeObject treeNode, int _dndOperation) {
    List<ITreeObject> trees = new ArrayList<ITreeObject>();

    // Dropping onto the search node only returns the node, with nothing saved. Dropping an account
    // onto a group reassigns and saves it. Any other pair gives an empty list.
    if (target.getNodeObject().equals(this.search)) {
    	
    	trees.add(treeNode);
    } else if ((target.getNodeObject() instanceof CustGroupClient)
      && ((treeNode.getNodeObject() instanceof CustAccountClient))){
      ((CustAccountClient) treeNode.getNodeObject())
        .setCustGroup((CustGroupClient) target.getNodeObject());

      CustFactory.getInstance().saveCustAccount(
        (CustAccountClient) treeNode.getNodeObject(),
        UserContextSGS.getInstance().getSystemUserId(), 0, getClientTag());

      trees.add(treeNode);
    }

    return trees;
  }

  public void basicRebuild() {
    super.basicRebuild();
    /** add search list */
    super.addChild(this.searchNode);
    // groups is replaced on every rebuild, so getGroups reflects only the latest rebuild, with
    // leasers' groups included.
    this.groups = new ArrayList<CustGroupClient>();

    // A single try covers both loads, so an exception from the leasers load also skips the sales
    // accounts.
    try {
      if (this.leaserNode != null) {
        super.addChild(this.leaserNode);

    			//We load Leasers
    			addAccount(CustFactory.getInstance().loadLeasers(this.getClientTag()), this.leaserNode);

      }
    /** add group list of current user */

    	if( ( EmpFactory.getInstance().isGuiComponentAllowed(UserContextSGS.getInstance().getSystemUserId().longValue(), ID+".RebuildSales") & 1) != 0 ){
				     addAccount(CustFactory.getInstance().loadCustAccounts(UserContextSGS.getInstance().getSystemUserId(), getClientTag()), this);
    	}

    } catch (Exception e) {
      logger.error("", e);
    }
  }

  public List<CustGroupClient> getGroups() {
	  return groups;
  }

  private void addAccount(
          List<CustAccountClient> custs, ITreeObject node) {
  	//We order ACCOUNT By GROUP NAME
    Collections.sort(custs,ComparatorProvider.custAccountClientByCustGroupName);
  
    ITreeObject group = null;
   
    for (CustAccountClient acc : custs){
     try {
       ITreeObject tmp = new TreeObject(acc);
       if (  ( group == null ) ||  (((CustGroupClient) group.getNodeObject()).getGroupId().longValue() != ((CustAccountClient) tmp.getNodeObject()).getCustGroup().getGroupId().longValue())) {
         this.groups.add(((CustAccountClient) tmp.getNodeObject())
           .getCustGroup());
         group = new TreeObject(
           ((CustAccountClient) tmp.getNodeObject()).getCustGroup());
         node.addChild(group);
       }

         group.addChild(tmp);
         // Group nodes built here are marked expanded, so expandTreeNode does not load their
         // accounts again.
         group.setExpended(true);

     } catch (FetchException fe) {
       logger.error("", fe);
     }
   }
 }

  protected void expandTreeNode(ITreeObject treeNode) {
    if( treeNode.wasExpended() ){
      return;
    }
    treeNode.setExpended(true);

    if (treeNode.getNodeObject() instanceof CustGroupClient) {
      long groupId = ((CustGroupClient) treeNode.getNodeObject())
        .getGroupId().longValue();

      List<CustAccountClient> accounts = CustFactory.getInstance()
        .loadCustAccountForGroup(groupId, getClientTag());

      treeNode.addNodeList2Tree(accounts);
    }
  }

  public String getParentDaoClass(IClient child) {
    if (child instanceof CustGroupClient) {
      return null;
    }

    if (child instanceof CustAccountClient) {
      return CustGroupClient.class.getCanonicalName();
    }

    return null;
  }

  public boolean isClassStoredInTree(String daoClass) {
    if (!(daoClass.equals(CustGroupClient.class.getCanonicalName()))
      && (daoClass.equals(CustAccountClient.class.getCanonicalName()) == false)) {
      return false;
    }
    return true;
  }

  public boolean isClientInterresting(IClient daoClient) {
    try {
      // A group is of interest when it is already in the tree or owned by the current user; an
      // account is of interest when its group is in the tree. Any exception is logged and gives
      // false.
      if (daoClient instanceof CustGroupClient) {
        if (isMyChild(new TreeObject(daoClient))
          || ((CustGroupClient) daoClient).getOwner().getUserId().equals(UserContextSGS.getInstance().getSystemUser().getUserId())) {
        return true;
				}
        return false;
      }
      if (daoClient instanceof CustAccountClient) {
        return isMyChild(new TreeObject(
          ((CustAccountClient) daoClient).getCustGroup()));
      }
    } catch (Exception e) {
			logger.error("dao:"+daoClient.toString()+"id:"+daoClient.getKey(), e);
    }
    return false;
  }

  public boolean isCopyPasteAllowed(ITreeObject target, ITreeObject source) {
    if ((target == null) || (source == null)) {
      return false;
    }
    if (target.getNodeObject().equals(this.search) && (source.getNodeObject() instanceof CustAccountClient)) {
      return true;
    }
    if ((target.getNodeObject() instanceof CustGroupClient) && (source.getNodeObject() instanceof CustAccountClient)) {
      // An account may be pasted into a group only when it is not already one of its children;
      // accounts may always be pasted into the search node.
      return !target.isMyChild(source);
    }
    return false;
  }
		public TreeObject getSearchNode() {
			return this.searchNode;
		}
		public TreeObject getLeaserNode() {
			return this.leaserNode;
		}
}

/*
 * Keeps a tree of comment events for the order currently selected in QuotationPool, shared through
 * a lazily created singleton. basicRebuild reloads the events only when the pool's current order
 * is not the object loaded last time. After reloading, it queues a refresh and column pack of
 * every registered viewer on the UI thread. isClassStoredInTree and isClientInterresting accept
 * only CustEventClient objects on the current order whose event type is one of the two comment
 * types.
 */
package com.belrorex.plugin.order.quotation.tree;

import com.belrorex.data.cust.CustEventClient;
import com.belrorex.data.factory.LuFactory;
import com.belrorex.data.factory.OmFactory;
import com.belrorex.data.om.OmOrderClient;
import com.belrorex.interfaces.IClient;
import com.belrorex.common.treetools.ITreeDataModel;
import com.belrorex.common.treetools.TreeViewerControler;
import com.belrorex.plugin.order.quotation.tool.quotation.QuotationPool;
import com.belrorex.service.exception.FetchException;
import com.belrorex.utils.gui.GuiUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;
import org.eclipse.swt.widgets.Display;

public class CommentsTreeImpl extends ITreeDataModel {

	private static final Logger logger = Logger.getLogger(CommentsTreeImpl.class);

	List<TreeViewerControler> controllers = new ArrayList<TreeViewerControler>();
	private static CommentsTreeImpl instance;
	private OmOrderClient currentOrder;

	/**
	 * Synchronized so that two callers cannot both see null and each create an instance; the
	 * public constructor still allows other instances.
	 */
	public synchronized static CommentsTreeImpl getInstance() {
		if (instance == null)
			instance = new CommentsTreeImpl();
		return instance;

	}

	/**
	 * Builds the tree as soon as the model is created, from whatever order the pool holds at that
	 * moment.
	 */
	public CommentsTreeImpl() {
		super("CommentsTreeImpl");
		rebuildTree();
	}

	/**
	 * A viewer registered twice is kept once, so it is refreshed only once per rebuild.
	 */
	public void addController(TreeViewerControler controller) {
		if (!controllers.contains(controller)) {
			controllers.add(controller);
		}
	}

	public void basicRebuild() {
		super.basicRebuild();
		// Reference comparison: the same order object skips reloading, while a different object
		// for the same order id reloads the comments.
		if (this.currentOrder != QuotationPool.getInstance().getCurrentOrder()) {
			this.clear();
			setExpended(true);
			this.currentOrder = QuotationPool.getInstance().getCurrentOrder();
			List<CustEventClient> events;
			// Without an order, or for an order with no id yet, the cleared tree stays empty.
			if (this.currentOrder != null && this.currentOrder.getOrderId() != null) {
				events = OmFactory.getInstance().loadOrderComments(currentOrder.getOrderId(), getClientTag());
			} else {
				events = new ArrayList<CustEventClient>();
			}

			this.addNodeList2Tree(events);
			// The viewers are SWT controls and are refreshed on the display thread; disposed or
			// null controllers are skipped.
			Display.getDefault().asyncExec(new Runnable() {

				public void run() {
					for (TreeViewerControler controler : controllers) {
						if (controler != null && !controler.getControl().isDisposed()) {
							controler.refresh();
							GuiUtil.packColumns(controler);
						}
					}
				}
			});
		}

	}

	public boolean isClassStoredInTree(String daoClass) {
		if (daoClass.equals(CustEventClient.class.getCanonicalName())) {
			return true;
		}
		return false;
	}

	public boolean isClientInterresting(IClient daoClient) {
		// Unchecked cast, so callers must pass only clients for which isClassStoredInTree is true.
		CustEventClient toTest = (CustEventClient) daoClient;
		try {
			if (this.currentOrder != null && this.currentOrder.getOrderId() != null) {
				if (toTest.getOmOrder().getOrderId().equals(this.currentOrder.getOrderId())) {
					if (toTest.getLuEventType().equals(
							LuFactory.getInstance().getCommentEventType())
							|| toTest.getLuEventType().equals(
									LuFactory.getInstance().getCommentOrderIssueEventType())) {
						return true;
					}
					return false;
				}
			}
		} catch (FetchException e) {
			// A fetch failure is logged and the event is treated as not belonging to the tree.
			logger.error("", e);
		}
		return false;
	}

}

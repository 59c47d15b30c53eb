/*
 * Persists which AppTree nodes are checked for the comparator account selected in an AppTreeView.
 * The account's existing mappings are deleted, then one comparator-map record is created and saved
 * for each checked node. Afterwards the view is told to refresh its stored check state, and the
 * action disables itself again.
 */
package com.belrorex.plugin.tools.mktfeed.action;

import com.belrorex.common.action.ext.ViewerActionAbstract;
import com.belrorex.common.context.UserContextSGS;
import com.belrorex.common.treetools.ITreeObject;
import com.belrorex.common.treetools.TreeObject;
import com.belrorex.data.cat.CatAppTreeClient;
import com.belrorex.data.cat.CatAppTreeComparatorMapClient;
import com.belrorex.data.cust.CustAccountClient;
import com.belrorex.data.factory.CatFactory;
import com.belrorex.data.pool.ClientPoolTagger;
import com.belrorex.data.pool.ClientTag;
import com.belrorex.interfaces.IClient;
import com.belrorex.plugin.tools.mktfeed.views.AppTreeView;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.eclipse.swt.custom.BusyIndicator;
import org.eclipse.swt.widgets.Display;

public class SaveChekedNodes extends ViewerActionAbstract {

	public static final String ID = SaveChekedNodes.class.getCanonicalName();
	/**
	 * A single volatile pool tag is fetched once when the class loads, shared by every instance
	 * and passed with each save.
	 */
	public static final ClientTag tag = ClientPoolTagger.getInstance()
			.getVolatileTag();
	AppTreeView view;

	public SaveChekedNodes() {
		this(null);
	}

	public SaveChekedNodes(AppTreeView view) {
		super(ID);
		this.view = view;
		// The action starts disabled, and exec disables it again after each save.
		setEnabled(false);
	}

	@Override
	protected void exec() {

		if (view == null)
			return;

		// Both values are read before the busy indicator starts and kept final so the Runnable can
		// use them. An empty map leaves the account with its old mappings deleted and none saved.
		final Map<Long, ITreeObject> checkedNodes = view.getCheckedNodes();

		final CustAccountClient acc = view.getSelection();

		BusyIndicator.showWhile(Display.getCurrent(), new Runnable() {

			boolean state = false;

			public void run() {
				while (state == false) {

					// Replace the stored mapping with the currently checked nodes
					CatFactory.getInstance().deleteAppTree4Comparator(
							acc.getAccountId());

					Iterator<?> it = checkedNodes.entrySet().iterator();
					while (it.hasNext()) {
						// Keys are ignored; each value must be a TreeObject wrapping a
						// CatAppTreeClient, or the casts throw.
						Map.Entry<?, ?> pairs = (Map.Entry<?, ?>) it.next();

						TreeObject obj = (TreeObject) pairs.getValue();

						CatAppTreeClient app = (CatAppTreeClient) obj
								.getNodeObject();

						final CatAppTreeComparatorMapClient map = CatFactory
								.getInstance()
								.createVolatileCatAppTreeComparatorMapClient(
										app, acc);

						// Each record is saved under the system user id, with the literal 0 and
						// the shared volatile tag passed through unchanged.
						CatFactory.getInstance()
								.saveCatAppTreeComparatorMapClient(
										map,
										UserContextSGS.getInstance()
												.getSystemUserId(), 0, tag);

					}

					view.updateDbCheckedNode();
					setEnabled(false);
					state = true;
				}
			}
		});

	}

	@Override
	public boolean canEnableAction(IClient selectedClient) {
		return true;
	}

	@Override
	public boolean canRunOnEmptySelection() {
		return true;
	}

	@SuppressWarnings("unchecked")
	@Override
	public List<Class> getSelectableCandidateClasses() {
		return null;
	}

	@Override
	public String getMenuLabel() {
		return "Save";
	}

	@Override
	public String getImageString() {
		return "icons/SMALL/SAVE_SMALL.png";
	}

	@Override
	public boolean isDirtyControled() {
		return false;
	}

}

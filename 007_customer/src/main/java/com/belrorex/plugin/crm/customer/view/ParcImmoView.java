/*
 * Shows a SQL search panel for property holdings and narrows it to the customer account selected
 * elsewhere on the workbench page. createPartControl loads the searcher from an extension point,
 * builds the panel, keeps the searcher's first query condition and registers this view as a page
 * selection listener. selectionChanged writes the selected account's id into that condition, and
 * dispose removes the listener. selectionChanged uses searcherGui and condition, so it depends on
 * createPartControl having run.
 */
package com.belrorex.plugin.crm.customer.view;

import com.belrorex.data.cust.CustAccountClient;
import com.belrorex.interfaces.IClient;
import com.belrorex.common.action.ext.ExtensionPointManager;
import com.belrorex.common.sql.ISqlSearcher;
import com.belrorex.common.sql.SqlQueryCondition;
import com.belrorex.common.sql.SqlSearcherGui;
import com.belrorex.common.treetools.ITreeObject;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.ISelectionListener;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.part.ViewPart;

@SuppressWarnings("restriction")
public class ParcImmoView extends ViewPart implements ISelectionListener {

	public static final String ID = ParcImmoView.class.getCanonicalName();

	/**
	 * Built in createPartControl from a list that holds only the one searcher.
	 */
	private SqlSearcherGui searcherGui;
	/*
	 * The condition we will change on selection
	 */
	private SqlQueryCondition condition;


	@Override
	public void selectionChanged(IWorkbenchPart part, ISelection selection) {
		if (selection instanceof IStructuredSelection) {
			Object o = ((IStructuredSelection) selection).getFirstElement();
			// A tree node is unwrapped, so the view reacts to the account itself whether the tree
			// node or the bare object is selected.
			if (o instanceof ITreeObject) {
				o = ((ITreeObject) o).getNodeObject();
			}
			if (o instanceof IClient) {
				// Selections other than an account leave the current search unchanged.
				if (o instanceof CustAccountClient) {
					CustAccountClient account = (CustAccountClient) o;
					searcherGui.clearSearchFields();
					// For example, an account with id 42 sets the condition's value to "42".
					condition.setControlValue(String.valueOf(account.getAccountId()));
					searcherGui.resetSelectedNavTotalRecords();
				}
			}
		}
	}

	@Override
	public void createPartControl(Composite parent) {

		ISqlSearcher searcher = (ISqlSearcher) ExtensionPointManager.getOpener(
				"com.belrorex.main.searcherpart",
				"com.belrorex.plugin.crm.customer.search.ParcImmoSearcherPart");

		List<ISqlSearcher> searchers = new ArrayList<ISqlSearcher>();
		searchers.add(searcher);

		parent.setLayout(new FormLayout());
		searcherGui = new SqlSearcherGui(searchers);
		searcherGui.createPartControl(parent);
		// The first condition returned by the searcher is taken as the account filter, so the
		// searcher has to return at least one condition.
		List<SqlQueryCondition> drapeaux = searcher.getQueryConditions(false);
		condition = drapeaux.get(0);
		// Registered last, once searcherGui and condition are set, because selectionChanged uses
		// both.
		getSite().getPage().addSelectionListener(this);
	}

	@Override
	public void setFocus() {
	}

	@Override
	public void dispose() {
		// Removing the listener stops the page from calling selectionChanged on a disposed view.
		getSite().getPage().removeSelectionListener(this);
		super.dispose();
	}

}

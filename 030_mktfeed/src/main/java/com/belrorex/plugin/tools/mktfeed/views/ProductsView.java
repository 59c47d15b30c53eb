/*
 * Lists products in a NavTableViewer for the app tree node picked in AppTreeView. A page selection
 * listener stores the node's id in appTreeId and hands the table a new ProductInput built with
 * this view and its tag. The view's getters expose that id and the params map. The table is also
 * the site's selection provider.
 */
package com.belrorex.plugin.tools.mktfeed.views;

import com.belrorex.common.navTable.NavTableViewer;
import com.belrorex.common.tools.BelrorexContentProviderSGA;
import com.belrorex.common.treetools.ITreeObject;
import com.belrorex.data.cat.CatAppTreeClient;
import com.belrorex.data.cat.CatProductClient;
import com.belrorex.data.pool.ClientPoolTagger;
import com.belrorex.data.pool.ClientTag;
import com.belrorex.plugin.tools.mktfeed.columnDescriptor.ProductColumnDescriptor;
import com.belrorex.plugin.tools.mktfeed.tableInput.ProductInput;
import com.belrorex.utils.HashMapToLists;

import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.ISelectionListener;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.part.ViewPart;

/** The alive products of the app tree node selected in AppTreeView. */
public class ProductsView extends ViewPart implements ISelectionListener {

	public static final String ID = ProductsView.class.getCanonicalName();

	private ClientTag tag = ClientPoolTagger.getInstance().createClientTag(getClass());
	private NavTableViewer<CatProductClient> navTableViewer;
	/**
	 * Holds 0 until a node has been picked.
	 */
	private Long appTreeId = 0L;
	/**
	 * Starts empty and is never replaced in this class, so every caller of getParams shares this
	 * one map.
	 */
	private HashMapToLists params = new HashMapToLists();

	@Override
	public void createPartControl(Composite parent) {
		parent.setLayout(new FillLayout());
		navTableViewer = new NavTableViewer<CatProductClient>(parent, SWT.FULL_SELECTION);
		navTableViewer.setContentProvider(BelrorexContentProviderSGA.getInstance());
		navTableViewer.setColumnDescriptor(ProductColumnDescriptor.NEW);
		getSite().setSelectionProvider(navTableViewer.getTableViewer());
		getSite().getPage().addSelectionListener(this);
	}

	@Override
	public void selectionChanged(IWorkbenchPart part, ISelection selection) {
		// Only AppTreeView selections count; any other part leaves the list as it is.
		if (!(part instanceof AppTreeView) || !(selection instanceof IStructuredSelection))
			return;
		Object first = ((IStructuredSelection) selection).getFirstElement();
		// If the first element is not a tree object wrapping an app tree entry, including an empty
		// selection, the previous list and id are kept.
		if (first instanceof ITreeObject && ((ITreeObject) first).getNodeObject() instanceof CatAppTreeClient) {
			appTreeId = ((CatAppTreeClient) ((ITreeObject) first).getNodeObject()).getAppTreeId();
			// Builds a fresh input on each pick, after appTreeId is set, because the input is
			// given this view.
			navTableViewer.setInput(new ProductInput(this, tag));
		}
	}

	public HashMapToLists getParams() {
		return params;
	}

	public Long getAppTreeId() {
		return appTreeId;
	}

	@Override
	public void setFocus() {
		navTableViewer.getTableViewer().getControl().setFocus();
	}

	@Override
	public void dispose() {
		// Removes the page listener added in createPartControl.
		getSite().getPage().removeSelectionListener(this);
		super.dispose();
	}
}

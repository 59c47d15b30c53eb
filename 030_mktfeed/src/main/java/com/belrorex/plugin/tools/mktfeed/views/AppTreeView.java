/*
 * Shows the catalogue app tree with check boxes and keeps it in step with the account selected in
 * ComparatorView. A page selection listener loads the ids of the app tree nodes stored for that
 * account into dbCheckedIds, then checks the matching nodes. The save and reset toolbar actions
 * receive this view and reach that state through updateDbCheckedNode, resetToDbCheckedNodes and
 * getCheckedNodes. The tree stays disabled until an account is chosen, and a search box filters it
 * by the typed text.
 */
package com.belrorex.plugin.tools.mktfeed.views;

import com.belrorex.common.tools.ViewerComparatorProvider;
import com.belrorex.common.treetools.ITreeObject;
import com.belrorex.common.treetools.TreeFilter;
import com.belrorex.common.treetools.TreeObject;
import com.belrorex.data.cat.CatAppTreeClient;
import com.belrorex.data.cat.CatAppTreeComparatorMapClient;
import com.belrorex.data.cust.CustAccountClient;
import com.belrorex.data.factory.CatFactory;
import com.belrorex.data.pool.ClientPoolTagger;
import com.belrorex.data.pool.ClientTag;
import com.belrorex.plugin.tools.mktfeed.action.ResetChekedNodes;
import com.belrorex.plugin.tools.mktfeed.action.SaveChekedNodes;
import com.belrorex.plugin.tools.mktfeed.tree.AppTreeContentProvider;
import com.belrorex.plugin.tools.mktfeed.tree.AppTreeLabelProvider;
import com.belrorex.service.exception.FetchException;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.apache.log4j.Logger;
import org.eclipse.jface.action.IToolBarManager;
import org.eclipse.jface.viewers.CheckStateChangedEvent;
import org.eclipse.jface.viewers.CheckboxTreeViewer;
import org.eclipse.jface.viewers.ICheckStateListener;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.ISelectionListener;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.part.ViewPart;

/**
 * The app tree menus, checked where the comparator selected in ComparatorView feeds them. Checked
 * nodes are keyed by app tree id.
 */
public class AppTreeView extends ViewPart implements ISelectionListener {

	public static final String ID = AppTreeView.class.getCanonicalName();
	private static final Logger logger = Logger.getLogger(AppTreeView.class);
	/**
	 * Shared tag under which the comparator-to-tree mappings are loaded.
	 */
	public static final ClientTag tag = ClientPoolTagger.getInstance().createClientTag(AppTreeView.class);

	private CheckboxTreeViewer viewer;
	private ITreeObject root;
	private CustAccountClient selection;
	/**
	 * Ids stored for the selected comparator. Each reload or update builds a new set instead of
	 * clearing the old one.
	 */
	private Set<Long> dbCheckedIds = new HashSet<Long>();
	private SaveChekedNodes save;
	private ResetChekedNodes reset;

	@Override
	public void createPartControl(Composite parent) {
		parent.setLayout(new FormLayout());
		Label searchLabel = new Label(parent, SWT.NONE);
		FormData fd_searchLabel = new FormData();
		fd_searchLabel.top = new FormAttachment(0, 11);
		fd_searchLabel.left = new FormAttachment(0, 5);
		searchLabel.setLayoutData(fd_searchLabel);
		searchLabel.setText("Search :");

		Text searchBox = new Text(parent, SWT.BORDER);
		FormData fd_searchBox = new FormData();
		fd_searchBox.right = new FormAttachment(100, -5);
		fd_searchBox.left = new FormAttachment(searchLabel, 2);
		fd_searchBox.top = new FormAttachment(0, 7);
		searchBox.setLayoutData(fd_searchBox);

		viewer = new CheckboxTreeViewer(parent, SWT.BORDER | SWT.V_SCROLL);
		FormData fd_tree = new FormData();
		fd_tree.top = new FormAttachment(searchBox, 5, SWT.BOTTOM);
		fd_tree.bottom = new FormAttachment(100, -5);
		fd_tree.right = new FormAttachment(100, -5);
		fd_tree.left = new FormAttachment(0, 5);
		viewer.getTree().setLayoutData(fd_tree);
		viewer.setLabelProvider(new AppTreeLabelProvider());
		viewer.setContentProvider(new AppTreeContentProvider());
		// Placeholder input. allNodes and resetToDbCheckedNodes walk down from this object, so it
		// must remain the viewer's input.
		root = new TreeObject("root");
		viewer.setInput(root);
		viewer.addFilter(new TreeFilter(viewer, searchBox));
		viewer.setComparator(ViewerComparatorProvider.catAppTreeElseByTreeObjectName);
		// Disabled until selectionChanged accepts an account, so nothing can be checked before a
		// comparator is chosen.
		viewer.getControl().setEnabled(false);
		viewer.addCheckStateListener(new ICheckStateListener() {
			public void checkStateChanged(CheckStateChangedEvent event) {
				// A check edit enables save only while an account is selected. save is assigned
				// further down this method, before any user click can reach the listener.
				save.setEnabled(selection != null);
			}
		});

		save = new SaveChekedNodes(this);
		reset = new ResetChekedNodes(this);
		IToolBarManager toolbar = getViewSite().getActionBars().getToolBarManager();
		toolbar.add(save);
		toolbar.add(reset);

		getSite().setSelectionProvider(viewer);
		getSite().getPage().addSelectionListener(this);
		// Picks up an account that was selected before this view opened. The null part skips the
		// source check in selectionChanged.
		ISelection current = getSite().getPage().getSelection(ComparatorView.ID);
		if (current != null)
			selectionChanged(null, current);
	}

	@Override
	public void selectionChanged(IWorkbenchPart part, ISelection sel) {
		// Only ComparatorView's selections count. A null part marks the start-up call.
		if (part != null && !(part instanceof ComparatorView))
			return;
		// Ignores selections whose first element is not an account, including empty ones, so the
		// previous account stays in effect.
		if (!(sel instanceof IStructuredSelection) || !(((IStructuredSelection) sel).getFirstElement() instanceof CustAccountClient))
			return;
		selection = (CustAccountClient) ((IStructuredSelection) sel).getFirstElement();
		viewer.getControl().setEnabled(true);
		// Loading must come first, because resetToDbCheckedNodes reads the set that this call
		// fills.
		updateDbCheckedNodeFromDb();
		resetToDbCheckedNodes();
	}

	private void updateDbCheckedNodeFromDb() {
		// If the fetch fails, the set keeps whatever ids were added before the failure and the
		// tree is disabled again.
		dbCheckedIds = new HashSet<Long>();
		try {
			for (CatAppTreeComparatorMapClient map : CatFactory.getInstance().loadAppTree4Comparator(selection.getAccountId(), tag))
				dbCheckedIds.add(map.getCatAppTree().getAppTreeId());
		} catch (FetchException e) {
			logger.error("", e);
			viewer.getControl().setEnabled(false);
		}
	}

	/** Checks again the nodes stored for the selected comparator. */
	public void resetToDbCheckedNodes() {
		// Clears every check first, so nodes from the previous account do not stay checked.
		viewer.setCheckedElements(new Object[0]);
		// Walks the whole tree through getChildren, not only the visible items. The map holds only
		// app tree nodes, so the cast sees only CatAppTreeClient objects. When two nodes share an
		// id, only the one met last is kept and checked.
		for (ITreeObject node : allNodes(root, new HashMap<Long, ITreeObject>()).values())
			if (dbCheckedIds.contains(((CatAppTreeClient) node.getNodeObject()).getAppTreeId()))
				viewer.setChecked(node, true);
		// save is null if this runs before createPartControl creates it. After a reset the checks
		// match the stored state, so save is greyed out.
		if (save != null)
			save.setEnabled(false);
	}

	/** The checked nodes become the stored state. */
	public void updateDbCheckedNode() {
		// Copies the ids of the currently checked nodes into a new set; nothing is written to the
		// database here.
		dbCheckedIds = new HashSet<Long>(getCheckedNodes().keySet());
	}

	public Map<Long, ITreeObject> getCheckedNodes() {
		Map<Long, ITreeObject> checked = new HashMap<Long, ITreeObject>();
		// Counts only checked tree objects that wrap an app tree entry, keyed by its id, so
		// checked nodes sharing an id collapse to one entry.
		for (Object o : viewer.getCheckedElements())
			if (o instanceof ITreeObject && ((ITreeObject) o).getNodeObject() instanceof CatAppTreeClient)
				checked.put(((CatAppTreeClient) ((ITreeObject) o).getNodeObject()).getAppTreeId(), (ITreeObject) o);
		return checked;
	}

	/**
	 * Depth-first walk that fills the given map and returns it. Only descendants are added; the
	 * starting node itself is not.
	 */
	private Map<Long, ITreeObject> allNodes(ITreeObject node, Map<Long, ITreeObject> nodes) {
		for (ITreeObject child : node.getChildren()) {
			if (child.getNodeObject() instanceof CatAppTreeClient)
				nodes.put(((CatAppTreeClient) child.getNodeObject()).getAppTreeId(), child);
			allNodes(child, nodes);
		}
		return nodes;
	}

	public CustAccountClient getSelection() {
		return selection;
	}

	@Override
	public void setFocus() {
		viewer.getControl().setFocus();
	}

	@Override
	public void dispose() {
		// Unregisters the page listener added in createPartControl before the part is torn down.
		getSite().getPage().removeSelectionListener(this);
		super.dispose();
	}
}

/*
 * Eclipse view showing the catalog application tree with a filter text field above it.
 * createPartControl lays both out with FormLayout. It installs a case-insensitive substring filter
 * that keeps a node when it or any descendant matches, and links a DynamicViewerFilter to the text
 * field. initData then builds TreeObject nodes from the loaded categories and selects the first
 * level-1 category. The toolbar gets collapse-all and expand-all actions.
 */
package com.belrorex.plugin.order.quotation.views;

import com.belrorex.data.cat.CatAppTreeClient;
import com.belrorex.data.factory.CatFactory;
import com.belrorex.data.pool.ClientPoolTagger;
import com.belrorex.data.pool.ClientTag;
import com.belrorex.main.action.CollapseAllAction;
import com.belrorex.main.action.ExpandAllAction;
import com.belrorex.main.tool.BelrorexContentProvider;
import com.belrorex.common.treetools.ITreeObject;
import com.belrorex.common.treetools.TreeObject;
import com.belrorex.plugin.order.quotation.tool.tree.TreeObjectLabelProvider;
import com.belrorex.utils.gui.DynamicViewerFilter;

import java.util.HashMap;
import java.util.List;
import java.util.regex.Pattern;

import org.apache.log4j.Logger;
import org.eclipse.jface.action.IToolBarManager;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerFilter;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.ui.part.ViewPart;

public class CatalogView extends ViewPart {

	static Logger logger = Logger.getLogger(CatalogView.class);
	private Tree tree;

	Text filter;
	TreeViewer viewer;

	public static final String ID = CatalogView.class.getCanonicalName();
	/**
	 * Created once when the class loads and passed to CatFactory when the categories are loaded.
	 */
	public static final ClientTag TAG = ClientPoolTagger.getInstance().createClientTag(
			CatalogView.ID);

	DynamicViewerFilter dynFilter;

	public CatalogView() {

	}

	public void createPartControl(Composite parent) {
		parent.setLayout(new FormLayout());
		filter = new Text(parent, SWT.BORDER);

		FormData fd_text = new FormData();
		fd_text.right = new FormAttachment(100);
		fd_text.top = new FormAttachment(0);
		fd_text.left = new FormAttachment(0);

		filter.setLayoutData(fd_text);

		viewer = new TreeViewer(parent, SWT.BORDER | SWT.V_SCROLL | SWT.H_SCROLL);
		tree = viewer.getTree();

		FormData fd_tree = new FormData();
		fd_tree.bottom = new FormAttachment(100);
		fd_tree.right = new FormAttachment(100);
		// 1024 is SWT.BOTTOM, so the tree's top edge sits on the filter's bottom edge.
		fd_tree.top = new FormAttachment(filter, 0, 1024);
		fd_tree.left = new FormAttachment(0);

		tree.setLayoutData(fd_tree);
		viewer.setLabelProvider(new TreeObjectLabelProvider());
		viewer.setContentProvider(BelrorexContentProvider.getInstance());
		getSite().setSelectionProvider(viewer);
		viewer.addFilter(new ViewerFilter() {

			// Depth-first search that stops at the first match. The matching child is expanded one
			// level later on the UI thread. Returning true keeps every ancestor on the path
			// visible.
			private boolean checkChildsFilter(ITreeObject[] childs, Pattern pattern) {
				for (int i = 0; i < childs.length; i++) {
					if (pattern.matcher(childs[i].getName().toUpperCase()).matches()) {
						final ITreeObject child = childs[i];
						viewer.getControl().getDisplay().asyncExec(new Runnable() {

							public void run() {
								viewer.expandToLevel(child, 1);

							}
						});

						return true;
					}
					if (checkChildsFilter(childs[i].getChildren(), pattern))
						return true;
				}
				return false;
			}

			public boolean select(Viewer v, Object parentElement, Object element) {
				// Quoting makes regex characters in the typed text literal, and upper-casing both
				// sides makes the match case-insensitive. The pattern is compiled again for each
				// element checked.
				Pattern pattern = Pattern.compile(".*" + Pattern.quote(filter.getText().toUpperCase()) + ".*");
				if (pattern.matcher(((ITreeObject) element).getName().toUpperCase()).matches())
					return true;
				else {
					// A non-matching node stays visible when some descendant matches; e.g. a
					// category whose product is named "BOLT" stays under the filter "bol".
					return checkChildsFilter(((ITreeObject) element).getChildren(), pattern);

				}

			}

		});
		dynFilter = new DynamicViewerFilter(filter, viewer, 1000);

		initData();

		initializeToolBar();

		setFocus();
	}

	/**
	 * Builds the tree in one pass over the categories, so a parent must come before its children
	 * in the loaded list. A child whose parent has not been seen is logged and dropped. Because
	 * the dropped entry is never added to the map, its own children are dropped as well.
	 */
	public void initData() {

		HashMap<Long, ITreeObject> categObject = new HashMap<Long, ITreeObject>();

		List<CatAppTreeClient> categories = CatFactory.getInstance().loadAllCatAppTreeMainModule(
				TAG);
		// !!! Make sure there is only one ROOT (superParent)
		ITreeObject root = new TreeObject(null);
		ITreeObject def = null;

		for (CatAppTreeClient categ : categories) {
			ITreeObject obj = new TreeObject(categ);

			if (categ.getLevel() == 1) {
				// Level 1 items are under ROOT
				if (def == null) {
					// The first level-1 category in load order becomes the initial selection.
					def = obj;
				}
				root.addChild(obj);
			} else {
				// An entry that is its own parent is the stored root record; it is skipped and
				// never put in the map.
				if (categ.getAppTreeId().equals(categ.getParentAppTreeId())) {
					logger.debug("ROOT tree skipped");
					continue;
				} else {
					ITreeObject parent = categObject.get(categ.getParentAppTreeId());
					if (parent == null) {
						logger
								.error("cannot find TreeObject for AppTreeId "
										+ categ.getParentAppTreeId() + " parent of AppTreeId "
										+ categ.getAppTreeId()
										+ "Check parent's Online/ProductFillable");
						continue;
					} else {
						parent.addChild(obj);
					}
				}
			}
			categObject.put(categ.getAppTreeId(), obj);
		}
		viewer.setInput(root);
		if (def != null) {
			viewer.setSelection(new StructuredSelection(def));
		}
		// The id lookup is needed only while the tree is built.
		categObject.clear();
	}

	@Override
	public void setFocus() {
		viewer.getControl().setFocus();
	}

	private void initializeToolBar() {
		IToolBarManager toolBarManager = getViewSite().getActionBars().getToolBarManager();

		toolBarManager.add(new CollapseAllAction(viewer));
		toolBarManager.add(new ExpandAllAction(viewer));
	}

}

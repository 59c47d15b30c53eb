/*
 * Shows a filterable tree of parameters rooted at a ParamsTreeImpl, with a search field above it.
 * Each key release in the field refreshes the viewer. Its filter keeps a node when its key, or any
 * descendant's key, contains the search text, ignoring case, and it expands the whole tree when a
 * descendant matches. The GUI takes no input: setInput does nothing and getInput returns null. Its
 * one action is looked up through an extension point at the end of createContents.
 */
package com.belrorex.plugin.tools.params.gui;

import com.belrorex.common.action.ext.ExtensionPointManager;
import com.belrorex.common.action.ext.ViewerActionAbstract;
import com.belrorex.common.dirtytools.ContexteMenu;
import com.belrorex.common.dirtytools.GuiPartToControl;
import com.belrorex.common.dirtytools.IGuiBelrorex;
import com.belrorex.common.images.utils.ImagesResourcesManager;
import com.belrorex.common.tools.BelrorexContentProviderSGA;
import com.belrorex.common.treetools.ITreeObject;
import com.belrorex.common.treetools.TreeObject;
import com.belrorex.common.treetools.TreeViewerControler;
import com.belrorex.data.pool.ClientPoolTagger;
import com.belrorex.data.pool.ClientTag;
import com.belrorex.interfaces.IClient;
import com.belrorex.plugin.tools.params.tree.ParamsTreeImpl;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import org.apache.log4j.Logger;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.viewers.ISelectionProvider;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerFilter;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.ui.model.WorkbenchLabelProvider;

public class ParamsTreeViewGui implements IGuiBelrorex {

	private final Logger logger = Logger.getLogger(this.getClass());
	public final static String ID = ParamsTreeViewGui.class.getCanonicalName();
	/**
	 * Returned by getClientTag.
	 */
	private final ClientTag TAG = ClientPoolTagger.getInstance()
			.createClientTag(this.getClass());

	private Composite parent;
	private Tree tree;
	private Text searchField;
	private ParamsTreeImpl rootTree;
	private TreeViewerControler viewerLuParams;
	private ViewerActionAbstract clearParamPool;

	@Override
	public Control getControl() {
		return null;
	}

	@Override
	public ClientTag getClientTag() {
		return TAG;
	}

	@Override
	public void setAccessToUncontrolledParts() {
	}

	@Override
	public void setInput(IClient _input) {
	}

	@Override
	public IClient getInput() {
		return null;
	}

	@Override
	public boolean hasInput() {
		return false;
	}

	@Override
	public boolean inputNeedLocking() {
		return false;
	}

	@Override
	public void repaint() {
		// The model is rebuilt before refresh so that the viewer reads the new children.
		// parent.layout then reapplies the form layout.
		rootTree.rebuildTree();
		viewerLuParams.refresh();
		parent.layout();
	}

	@Override
	public String getGuiId() {
		return ID;
	}

	@Override
	public void softRefresh() {
	}

	@Override
	public List<GuiPartToControl> getGuiPartsToControl() {
		return null;
	}

	@Override
	public boolean isWritable() {
		return true;
	}

	@Override
	public List<Action> getActions() {
		List<Action> actions = new ArrayList<Action>();
		// Holds the action looked up at the end of createContents. Called earlier, the list
		// contains null.
		actions.add(clearParamPool);
		return actions;
	}

	@Override
	public ISelectionProvider getSelectionProvider() {
		return viewerLuParams;
	}

	@Override
	public List<ContexteMenu> getContexteMenus() {
		return null;
	}

	@Override
	public boolean validateInput() {
		return false;
	}

	@Override
	public boolean isValidCandidateInput(IClient daoClient) {
		return false;
	}

	@Override
	public boolean isSameInput(IClient daoClient) {
		return false;
	}

	@Override
	public void setAccessReadOnlyToUncontrolledParts() {
	}

	@Override
	public String getTitle() {
		return "Params Tree";
	}

	@Override
	public void requestFocus() {
		viewerLuParams.getControl().setFocus();
	}

	@Override
	public void createContents(Composite _parent) {
		parent = _parent;
		// In the form layout, the label sits 5 pixels from the top-left corner, the search field
		// runs from the label to 5 pixels short of the right edge, and the tree fills the space
		// below down to 5 pixels from the bottom and right edges.
		parent.setLayout(new FormLayout());

		Label searchLabel = new Label(parent, SWT.NONE);
		searchLabel.setImage(ImagesResourcesManager
				.getImage("icons/SMALL/DOCUMENT_SMALL.png"));
		FormData fd_searchLabel = new FormData();
		fd_searchLabel.top = new FormAttachment(0, 5);
		fd_searchLabel.left = new FormAttachment(0, 5);
		searchLabel.setLayoutData(fd_searchLabel);

		searchField = new Text(parent, SWT.BORDER);
		FormData fd_searchField = new FormData();
		fd_searchField.right = new FormAttachment(100, -5);
		fd_searchField.left = new FormAttachment(searchLabel, 5, SWT.DEFAULT);
		// The field's top is 2 pixels above the label's top, which lines the two up.
		fd_searchField.top = new FormAttachment(searchLabel, -2, SWT.TOP);
		searchField.setLayoutData(fd_searchField);

		rootTree = new ParamsTreeImpl();

		viewerLuParams = new TreeViewerControler(parent, SWT.MULTI | SWT.BORDER
				| SWT.V_SCROLL, ID);
		viewerLuParams.setLabelProvider(new WorkbenchLabelProvider());
		viewerLuParams.setContentProvider(BelrorexContentProviderSGA
				.getInstance());

		viewerLuParams.setInput(rootTree);
		// Initially only the first level below the root is expanded.
		viewerLuParams.expandToLevel(1);
		tree = viewerLuParams.getTree();
		FormData fd_tree = new FormData();
		fd_tree.bottom = new FormAttachment(100, -5);
		fd_tree.right = new FormAttachment(100, -5);
		fd_tree.top = new FormAttachment(searchField, 5, SWT.BOTTOM);
		// The tree's left edge lines up with the label's left edge.
		fd_tree.left = new FormAttachment(searchLabel, 0, SWT.LEFT);
		tree.setLayoutData(fd_tree);

		// keep nodes whose key, or any descendant's key, contains the search text
		viewerLuParams.addFilter(new ViewerFilter() {

			@Override
			public boolean select(Viewer viewer, Object parentElement,
					Object element) {
				// Both sides are upper-cased, so the match ignores case. An empty search text lets
				// every element through.
				if (!searchField.getText().toUpperCase().isEmpty()) {

					// Every element is assumed to be a TreeObject whose node object is an IClient.
					TreeObject node = (TreeObject) element;
					String key = ((IClient) node.getNodeObject()).getKey();
					// Pattern.quote makes the search text literal and the ".*" wrappers turn
					// matches into a contains test. For example, "a.b" matches only a literal
					// "a.b", not "axb".
					if (key.toUpperCase().matches(
							".*" + Pattern.quote(searchField.getText().toUpperCase()) + ".*")) {
						return true;
					}
					// A non-matching node is kept when any descendant matches, so the path down to
					// each match stays visible.
					ITreeObject[] childs = ((ITreeObject) element).getChildren();
					return checkChildsFilter(childs);
				}
				return true;
			}
		});

		// Each key release refreshes the viewer, which reruns the filter with the current text.
		searchField.addListener(SWT.KeyUp, new Listener() {

			@Override
			public void handleEvent(Event event) {
				viewerLuParams.refresh();
			}
		});

		// Looks up a viewer action by extension point id and action class name, with no extra
		// argument. Whatever it returns becomes the only entry in getActions.
		clearParamPool = ExtensionPointManager.getViewerOpener(
				"com.belrorex.common.viewerAction",
				"com.belrorex.plugin.it.action.ext.ClearParamPool",
				null);
	}

	/**
	 * Depth-first search over the descendants that returns false for an empty array. At the first
	 * key match at any depth, it expands the entire viewer and returns true. Example: searching
	 * "TIME" under a child "db" with a grandchild "db.timeout" recurses from "db" and matches the
	 * grandchild.
	 */
	boolean checkChildsFilter(ITreeObject[] childs) {
		if (childs.length == 0)
			return false;
		boolean filter = false;
		for (int i = 0; i < childs.length; i++) {
			ITreeObject child = childs[i];
			String key = ((IClient) child.getNodeObject()).getKey();
			if (key.toUpperCase().matches(
					".*" + Pattern.quote(searchField.getText().toUpperCase()) + ".*")) {
				viewerLuParams.expandAll();
				return true;
			}
			// Once filter is true, the short-circuit skips recursion into later siblings, though
			// their own keys are still tested above.
			filter = filter || checkChildsFilter(child.getChildren());
		}
		return filter;
	}

}

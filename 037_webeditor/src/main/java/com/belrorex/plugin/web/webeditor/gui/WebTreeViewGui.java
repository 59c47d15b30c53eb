/*
 * Builds the web tree panel: a filter text box above a multi-select tree viewer over a WebTreeImpl
 * root, plus the viewer actions and a context menu that offers them. createContents must run
 * first, because it builds the viewer the actions are bound to and the menu manager that
 * getContexteMenus returns. Typing in the box refreshes the viewer, whose filter shows only
 * non-deleted web tree items whose names contain the typed text, and a double-click runs the
 * open-editor action. Other code adds or removes nodes through addITreeObject and
 * deleteITreeObject, and softRefresh rebuilds the model.
 */
package com.belrorex.plugin.web.webeditor.gui;

import com.belrorex.common.action.ext.ExtensionPointManager;
import com.belrorex.common.action.ext.ViewerActionAbstract;
import com.belrorex.common.dirtytools.ContexteMenu;
import com.belrorex.common.dirtytools.GuiPartToControl;
import com.belrorex.common.dirtytools.IGuiBelrorex;
import com.belrorex.common.tools.BelrorexContentProviderSGA;
import com.belrorex.common.treetools.ITreeObject;
import com.belrorex.common.treetools.TreeObject;
import com.belrorex.common.treetools.TreeObjectComparator;
import com.belrorex.common.treetools.TreeViewerControler;
import com.belrorex.data.pool.ClientPoolTagger;
import com.belrorex.data.pool.ClientTag;
import com.belrorex.data.site.SiteWebTreeClient;
import com.belrorex.interfaces.IClient;
import com.belrorex.plugin.web.webeditor.action.OpenEditorsActionFactory;
import com.belrorex.plugin.web.webeditor.tool.ContentType;
import com.belrorex.plugin.web.webeditor.tool.TreeObjectLabelProvider;
import com.belrorex.plugin.web.webeditor.tree.WebTreeImpl;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import org.apache.log4j.Logger;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IMenuListener;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.viewers.DoubleClickEvent;
import org.eclipse.jface.viewers.IDoubleClickListener;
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
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Text;

public class WebTreeViewGui implements IGuiBelrorex {
	public static final String ID = WebTreeViewGui.class.getCanonicalName();

	/**
	 * A tag is created for each instance from this class and is returned by getClientTag.
	 */
	public final ClientTag TAG = ClientPoolTagger.getInstance()
			.createClientTag(this.getClass());

	private TreeViewerControler viewerWebTree;
	private WebTreeImpl rootWebTree;

	private ViewerActionAbstract newFile;
	private ViewerActionAbstract newFolder;
	private ViewerActionAbstract edit;
	private ViewerActionAbstract delete;
	private ViewerActionAbstract compare;
	private ViewerActionAbstract goLive;
	private ViewerActionAbstract openSiteEditor;

	private Composite parent;
	private Text filtre;
	private MenuManager contextMenuMgr;
	private static final Logger logger = Logger.getLogger(WebTreeViewGui.class);

	public void createContents(Composite _parent) {
		this.parent = _parent;
		FormLayout parentLayout = new FormLayout();
		parentLayout.spacing = 2;
		parentLayout.marginWidth = 5;
		parentLayout.marginHeight = 5;
		parent.setLayout(parentLayout);

		filtre = new Text(parent, SWT.BORDER);
		FormData fd_filtre = new FormData();
		fd_filtre.right = new FormAttachment(100, 0);
		// The filter box is pinned to the top edge, spans the full width and is 24 pixels high.
		fd_filtre.bottom = new FormAttachment(0, 24);
		fd_filtre.top = new FormAttachment(0, 0);
		fd_filtre.left = new FormAttachment(0, 0);
		filtre.setLayoutData(fd_filtre);

		viewerWebTree = new TreeViewerControler(parent,
				SWT.MULTI | SWT.H_SCROLL | SWT.V_SCROLL | SWT.BORDER,
				getGuiId());

		rootWebTree = new WebTreeImpl();
		FormData fd_tree = new FormData();
		// The tree starts at the bottom of the filter box and fills the rest of the panel.
		fd_tree.top = new FormAttachment(filtre, 0, SWT.BOTTOM);
		fd_tree.right = new FormAttachment(100, 0);
		fd_tree.left = new FormAttachment(0, 0);
		fd_tree.bottom = new FormAttachment(100, 0);

		viewerWebTree.getTree().setLayoutData(fd_tree);
		viewerWebTree.setLabelProvider(new TreeObjectLabelProvider());
		viewerWebTree.setContentProvider(BelrorexContentProviderSGA
				.getInstance());
		viewerWebTree.setInput(rootWebTree);
		viewerWebTree.setComparator(new TreeObjectComparator());
		// Expanding needs the input set above, and it opens the tree three levels deep at start.
		viewerWebTree.expandToLevel(3);
		viewerWebTree.addFilter(new ViewerFilter() {

			@Override
			public boolean select(Viewer viewer, Object parentElement,
					Object element) {
				// filter text is matched literally, case-insensitively
				if (((ITreeObject) element).getNodeObject() instanceof SiteWebTreeClient) {
					// A node is shown only if it is not deleted and its upper-cased name contains
					// the upper-cased filter text. For example, the filter "ind" keeps
					// "Index.html", and an empty filter keeps every non-deleted item.
					if (!((SiteWebTreeClient) ((ITreeObject) element)
							.getNodeObject()).isDeleted()
							&& ((ITreeObject) element).getName()
									.toUpperCase()
									.matches(".*"
											+ Pattern.quote(filtre.getText().toUpperCase())
											+ ".*"))
						return true;
					return false;
				}
				// Nodes holding anything other than a SiteWebTreeClient are always hidden. Because
				// the viewer filters level by level, a hidden or non-matching node also hides its
				// whole subtree.
				return false;
			}
		});

		filtre.addListener(SWT.KeyUp, new Listener() {

			@Override
			public void handleEvent(Event event) {
				// The filter runs again on each key release, so the tree follows the text as it is
				// typed.
				viewerWebTree.refresh();
			}
		});

		viewerWebTree.addDoubleClickListener(new IDoubleClickListener() {

			@Override
			public void doubleClick(DoubleClickEvent event) {
				// openSiteEditor is read at click time, and createActions sets it at the end of
				// createContents.
				openSiteEditor.run();
			}
		});
		createActions();
		createContextMenu();
	}

	private void createActions() {
		// Each action is looked up on the viewerAction extension point by its class name and bound
		// to this viewer.
		newFile = ExtensionPointManager.getViewerOpener(
				"com.belrorex.common.viewerAction",
				"com.belrorex.plugin.web.webeditor.action.NewFileAction",
				viewerWebTree);
		newFolder = ExtensionPointManager.getViewerOpener(
				"com.belrorex.common.viewerAction",
				"com.belrorex.plugin.web.webeditor.action.NewFolderAction",
				viewerWebTree);
		edit = ExtensionPointManager.getViewerOpener(
				"com.belrorex.common.viewerAction",
				"com.belrorex.plugin.web.webeditor.action.EditAction",
				viewerWebTree);
		goLive = ExtensionPointManager.getViewerOpener(
				"com.belrorex.common.viewerAction",
				"com.belrorex.plugin.web.webeditor.action.GoLiveAction",
				viewerWebTree);
		delete = ExtensionPointManager.getViewerOpener(
				"com.belrorex.common.viewerAction",
				"com.belrorex.plugin.web.webeditor.action.DeleteAction",
				viewerWebTree);
		// The editor action is created not read-only and works on ContentType.DRAFT.
		openSiteEditor = OpenEditorsActionFactory.createOpenEditorsAction(
				viewerWebTree, false, ContentType.DRAFT);
		compare = OpenEditorsActionFactory.createCompareEditorsAction(viewerWebTree);
	}

	private void createContextMenu() {
		contextMenuMgr = new MenuManager();
		// The menu is emptied before each showing, so the listener adds the same seven actions
		// every time.
		contextMenuMgr.setRemoveAllWhenShown(true);
		contextMenuMgr.addMenuListener(new IMenuListener() {
			public void menuAboutToShow(IMenuManager mgr) {
				mgr.add(newFile);
				mgr.add(newFolder);
				mgr.add(edit);
				mgr.add(goLive);
				mgr.add(delete);
				mgr.add(openSiteEditor);
				mgr.add(compare);
			}
		});
	}

	public List<ContexteMenu> getContexteMenus() {
		List<ContexteMenu> menus = new ArrayList<ContexteMenu>();
		// Pairs the context menu manager with the tree viewer. Both are null until createContents
		// has run.
		menus.add(new ContexteMenu(contextMenuMgr, viewerWebTree));
		return menus;
	}

	public ITreeObject addITreeObject(SiteWebTreeClient newItem, Object parent) {
		// Wraps the new item in a TreeObject and appends it to parent, which must be an
		// ITreeObject or the cast fails. The viewer is then refreshed so the new node appears,
		// subject to the filter.
		ITreeObject obj = new TreeObject(newItem);
		((ITreeObject) parent).addChild(obj);
		viewerWebTree.refresh();
		return obj;
	}

	public void deleteITreeObject(ITreeObject item) {
		// Detaches the node from its parent in the model and refreshes the viewer. The item must
		// have a parent.
		item.getParent().removeChild(item);
		viewerWebTree.refresh();
	}

	public Control getControl() {
		// Returns the container passed to createContents, not the tree itself.
		return this.parent;
	}

	public ClientTag getClientTag() {
		return TAG;
	}

	public IClient getInput() {
		// This panel takes no outside input: it reports none, ignores setInput and rejects every
		// candidate.
		return null;
	}

	public boolean hasInput() {
		return false;
	}

	public void setInput(IClient input) {
	}

	public boolean inputNeedLocking() {
		return false;
	}

	public void repaint() {
		this.parent.layout();
	}

	public String getGuiId() {
		return ID;
	}

	public List<GuiPartToControl> getGuiPartsToControl() {
		List<GuiPartToControl> parts = new ArrayList<GuiPartToControl>();
		// Registers the tree under the GUI id plus ".viewerWebTree", for example
		// "com.belrorex.plugin.web.webeditor.gui.WebTreeViewGui.viewerWebTree".
		parts.add(new GuiPartToControl(getGuiId(), viewerWebTree, getGuiId()
				+ ".viewerWebTree", false));
		return parts;
	}

	public List<Action> getActions() {
		// These are the same seven actions, in the same order, as the context menu.
		List<Action> actions = new ArrayList<Action>();
		actions.add(newFile);
		actions.add(newFolder);
		actions.add(edit);
		actions.add(goLive);
		actions.add(delete);
		actions.add(openSiteEditor);
		actions.add(compare);
		return actions;
	}

	public ISelectionProvider getSelectionProvider() {
		// The tree viewer is the selection source.
		return this.viewerWebTree;
	}

	public boolean validateInput() {
		return true;
	}

	public boolean isValidCandidateInput(IClient daoClient) {
		return false;
	}

	public boolean isSameInput(IClient daoClient) {
		return false;
	}

	public String getTitle() {
		return "WebTree";
	}

	public void requestFocus() {
	}

	public boolean isWritable() {
		return true;
	}

	public void setAccessToUncontrolledParts() {
	}

	public void setAccessReadOnlyToUncontrolledParts() {
	}

	public void softRefresh() {
		// Rebuilds the WebTreeImpl model that serves as the viewer's input.
		rootWebTree.rebuildTree();
	}
}

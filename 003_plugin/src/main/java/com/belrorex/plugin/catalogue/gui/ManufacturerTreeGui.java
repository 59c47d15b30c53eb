/*
 * Manufacturer browser: a filter box above a multi-select tree whose model is a
 * TreeManufacturerImpl root. Five actions are attached to the viewer; the filter action's checked
 * state and the box's text together drive a viewer filter that is applied again on every key
 * release. Double-click runs the edit action when it is enabled, and the context menu is filled
 * again each time it opens. The view holds no editable input: setInput only moves the tree
 * selection and getInput always returns null. softRefresh rebuilds the model and then redraws the
 * tree.
 */
package com.belrorex.plugin.catalogue.gui;

import com.belrorex.common.action.ext.ViewerActionAbstract;
import com.belrorex.common.dirtytools.ContexteMenu;
import com.belrorex.common.dirtytools.GuiPartToControl;
import com.belrorex.common.dirtytools.IGuiBelrorex;
import com.belrorex.common.treetools.ITreeObject;
import com.belrorex.common.treetools.TreeObjectComparator;
import com.belrorex.common.treetools.TreeViewerControler;
import com.belrorex.data.cat.CatManufacturerClient;
import com.belrorex.data.pool.ClientPoolTagger;
import com.belrorex.data.pool.ClientTag;
import com.belrorex.interfaces.IClient;
import com.belrorex.plugin.catalogue.action.ext.EditManufacturerAction;
import com.belrorex.plugin.catalogue.action.ext.FetchAllManufSupplierAction;
import com.belrorex.plugin.catalogue.action.ext.FilterManufacturerAction;
import com.belrorex.plugin.catalogue.action.ext.MergeManufacturersAction;
import com.belrorex.plugin.catalogue.action.ext.ValidateManufacturerAction;
import com.belrorex.plugin.catalogue.tree.TreeManufacturerImpl;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IMenuListener;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.viewers.DoubleClickEvent;
import org.eclipse.jface.viewers.IDoubleClickListener;
import org.eclipse.jface.viewers.ISelectionProvider;
import org.eclipse.jface.viewers.StructuredSelection;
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
import org.eclipse.ui.model.BaseWorkbenchContentProvider;
import org.eclipse.ui.model.WorkbenchLabelProvider;

/**
 * Manufacturers with their supplier mappings beneath, under a name filter. Mappings can be dropped
 * on another manufacturer; manufacturers can be edited, merged and their mappings validated.
 */
public class ManufacturerTreeGui implements IGuiBelrorex {

	public static final String ID = ManufacturerTreeGui.class.getCanonicalName();

	private Composite parent;
	private ClientTag clientTag;
	/**
	 * The tree viewer; it is also the selection provider and the one controlled part.
	 */
	private TreeViewerControler viewerManufacturer;
	private TreeManufacturerImpl rootManufacturer;
	private Text filtre;
	private MenuManager contextMenuMgr;
	/**
	 * Only used to set the tree selection; getInput never returns it.
	 */
	private IClient input;

	private ViewerActionAbstract editManufacturer;
	private ViewerActionAbstract mergeManufacturers;
	private ViewerActionAbstract validateManufacturer;
	private ViewerActionAbstract fetchAll;
	private ViewerActionAbstract filterManufacturer;

	@Override
	public ClientTag getClientTag() {
		if (clientTag == null) {
			clientTag = ClientPoolTagger.getInstance().createClientTag(this.getClass());
		}
		return clientTag;
	}

	@Override
	public void createContents(Composite _parent) {
		this.parent = _parent;
		FormLayout formLayout = new FormLayout();
		formLayout.spacing = 2;
		formLayout.marginWidth = 5;
		formLayout.marginHeight = 5;
		parent.setLayout(formLayout);

		filtre = new Text(parent, SWT.BORDER);
		FormData fd_filtre = new FormData();
		fd_filtre.top = new FormAttachment(0, 0);
		// Keeps the filter box at a fixed height of 24 pixels from the top.
		fd_filtre.bottom = new FormAttachment(0, 24);
		fd_filtre.left = new FormAttachment(0, 0);
		fd_filtre.right = new FormAttachment(100, 0);
		filtre.setLayoutData(fd_filtre);

		rootManufacturer = new TreeManufacturerImpl();
		viewerManufacturer = new TreeViewerControler(parent, SWT.BORDER | SWT.MULTI | SWT.V_SCROLL, ID);
		FormData fd_tree = new FormData();
		// The tree starts under the filter box and runs to the bottom edge.
		fd_tree.top = new FormAttachment(filtre, 0, SWT.BOTTOM);
		fd_tree.bottom = new FormAttachment(100, 0);
		fd_tree.left = new FormAttachment(0, 0);
		fd_tree.right = new FormAttachment(100, 0);
		viewerManufacturer.getTree().setLayoutData(fd_tree);
		viewerManufacturer.setLabelProvider(new WorkbenchLabelProvider());
		viewerManufacturer.setContentProvider(new BaseWorkbenchContentProvider());
		// Sorts the tree's nodes with TreeObjectComparator.
		viewerManufacturer.setComparator(new TreeObjectComparator());
		viewerManufacturer.setInput(rootManufacturer);

		editManufacturer = new EditManufacturerAction();
		mergeManufacturers = new MergeManufacturersAction();
		validateManufacturer = new ValidateManufacturerAction();
		fetchAll = new FetchAllManufSupplierAction();
		filterManufacturer = new FilterManufacturerAction();
		// Must come after all five actions exist, because allActions reads the fields and would
		// otherwise hold nulls.
		for (ViewerActionAbstract action : allActions()) {
			action.addToViewer(viewerManufacturer);
		}

		// While the filter is on, only manufacturers whose name holds the typed text are shown.
		viewerManufacturer.addFilter(new ViewerFilter() {
			@Override
			public boolean select(Viewer viewer, Object parentElement, Object element) {
				// With the filter off everything is shown, as is anything that is not a tree
				// object.
				if (!filterManufacturer.isChecked() || !(element instanceof ITreeObject))
					return true;
				Object node = ((ITreeObject) element).getNodeObject();
				// Only manufacturer nodes are tested; other nodes pass, though a child is hidden
				// anyway when its manufacturer is filtered out.
				if (!(node instanceof CatManufacturerClient))
					return true;
				String name = ((CatManufacturerClient) node).getName();
				// Case is ignored: name "Acme Corp" with "corp" typed gives "ACME CORP" containing
				// "CORP", so it shows; an empty box shows every named manufacturer and a null name
				// is hidden while the filter is on.
				return name != null && name.toUpperCase().contains(filtre.getText().toUpperCase());
			}
		});
		filtre.addListener(SWT.KeyUp, new Listener() {
			public void handleEvent(Event e) {
				// Refreshing makes the viewer apply the filter again to the new text.
				viewerManufacturer.refresh();
			}
		});
		viewerManufacturer.addDoubleClickListener(new IDoubleClickListener() {
			@Override
			public void doubleClick(DoubleClickEvent event) {
				// The action's enabled state guards the run, so a double-click on a node the
				// action cannot handle does nothing.
				if (editManufacturer.isEnabled())
					editManufacturer.run();
			}
		});
		createContextMenu();
	}

	private List<ViewerActionAbstract> allActions() {
		List<ViewerActionAbstract> actions = new ArrayList<ViewerActionAbstract>();
		actions.add(filterManufacturer);
		actions.add(fetchAll);
		actions.add(editManufacturer);
		actions.add(mergeManufacturers);
		actions.add(validateManufacturer);
		return actions;
	}

	protected void createContextMenu() {
		contextMenuMgr = new MenuManager();
		// The menu is emptied before each showing and the listener adds the four actions again;
		// the filter action is not in the menu.
		contextMenuMgr.setRemoveAllWhenShown(true);
		contextMenuMgr.addMenuListener(new IMenuListener() {
			@Override
			public void menuAboutToShow(IMenuManager mgr) {
				mgr.add(editManufacturer);
				mgr.add(mergeManufacturers);
				mgr.add(validateManufacturer);
				mgr.add(fetchAll);
			}
		});
	}

	@Override
	public String getGuiId() {
		return ID;
	}

	@Override
	public IClient getInput() {
		return null;
	}

	/** The record given becomes the tree's selection; null clears it. */
	@Override
	public void setInput(IClient _input) {
		this.input = _input;
		// An empty selection clears the tree; otherwise the record itself is the one element
		// selected.
		viewerManufacturer.setSelection(input == null ? StructuredSelection.EMPTY : new StructuredSelection(input));
	}

	@Override
	public List<GuiPartToControl> getGuiPartsToControl() {
		List<GuiPartToControl> parts = new ArrayList<GuiPartToControl>();
		// The tree viewer is the only controlled part.
		parts.add(new GuiPartToControl(ID, viewerManufacturer, ID + ".viewerManufacturer", false));
		return parts;
	}

	@Override
	public boolean validateInput() {
		return true;
	}

	@Override
	public List<Action> getActions() {
		// A new list on each call, in the order filter, fetch all, edit, merge, validate.
		return new ArrayList<Action>(allActions());
	}

	@Override
	public List<ContexteMenu> getContexteMenus() {
		List<ContexteMenu> contexteMenu = new ArrayList<ContexteMenu>();
		// Pairs the one menu manager built in createContextMenu with the tree viewer.
		contexteMenu.add(new ContexteMenu(contextMenuMgr, viewerManufacturer));
		return contexteMenu;
	}

	@Override
	public ISelectionProvider getSelectionProvider() {
		return viewerManufacturer;
	}

	@Override
	public void repaint() {
		parent.layout();
	}

	@Override
	public boolean isValidCandidateInput(IClient daoClient) {
		// The view never accepts a record as its input.
		return false;
	}

	@Override
	public boolean isSameInput(IClient daoClient) {
		return false;
	}

	@Override
	public boolean inputNeedLocking() {
		return false;
	}

	@Override
	public boolean hasInput() {
		return false;
	}

	@Override
	public Control getControl() {
		return parent;
	}

	@Override
	public String getTitle() {
		return "Manufacturers";
	}

	@Override
	public void requestFocus() {
	}

	@Override
	public boolean isWritable() {
		return true;
	}

	@Override
	public void setAccessToUncontrolledParts() {
	}

	@Override
	public void setAccessReadOnlyToUncontrolledParts() {
	}

	public void softRefresh() {
		// The model must be rebuilt before the viewer refreshes, or the refresh would show the old
		// nodes.
		rootManufacturer.rebuildTree();
		viewerManufacturer.refresh();
	}
}

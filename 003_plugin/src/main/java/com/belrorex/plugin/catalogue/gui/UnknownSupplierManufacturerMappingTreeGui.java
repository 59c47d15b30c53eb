/*
 * Mapping browser: a tree of supplier manufacturer mappings above a combo of manufacturers, both
 * filling the width. The tree's model is a TreeSupplierNewManufacturerMappingImpl root; three
 * actions are attached to the viewer and also make up the context menu, which is filled again each
 * time it opens. The map action is given the combo and its data, so it can read what the user
 * picked there. The view holds no editable input: setInput only moves the tree selection and
 * getInput always returns null. softRefresh rebuilds the model and then redraws the tree.
 */
package com.belrorex.plugin.catalogue.gui;

import com.belrorex.common.action.ext.ViewerActionAbstract;
import com.belrorex.common.dirtytools.ContexteMenu;
import com.belrorex.common.dirtytools.GuiPartToControl;
import com.belrorex.common.dirtytools.IGuiBelrorex;
import com.belrorex.common.tools.combos.ComboControler;
import com.belrorex.common.tools.combos.ComboDaoData;
import com.belrorex.common.treetools.TreeObjectComparator;
import com.belrorex.common.treetools.TreeViewerControler;
import com.belrorex.data.cat.CatManufacturerClient;
import com.belrorex.data.pool.ClientPoolTagger;
import com.belrorex.data.pool.ClientTag;
import com.belrorex.interfaces.IClient;
import com.belrorex.plugin.catalogue.action.ext.EditManufacturerAction;
import com.belrorex.plugin.catalogue.action.ext.MapManufacturerSupplierAction;
import com.belrorex.plugin.catalogue.action.ext.ValidateManufacturerAction;
import com.belrorex.plugin.catalogue.tree.TreeSupplierNewManufacturerMappingImpl;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IMenuListener;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.viewers.ISelectionProvider;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.ui.model.BaseWorkbenchContentProvider;
import org.eclipse.ui.model.WorkbenchLabelProvider;

/**
 * Suppliers with their manufacturer mappings still to check. A mapping is validated as it is, or
 * connected to the manufacturer of the same name chosen in the combo below the tree.
 */
public class UnknownSupplierManufacturerMappingTreeGui implements IGuiBelrorex {

	public static final String ID = UnknownSupplierManufacturerMappingTreeGui.class.getCanonicalName();

	private Composite parent;
	private ClientTag clientTag;
	/**
	 * The tree viewer; it is also the selection provider and the one controlled part.
	 */
	private TreeViewerControler viewerMapping;
	private TreeSupplierNewManufacturerMappingImpl rootMapping;
	private ComboControler manufacturerFound;
	/**
	 * The data behind the combo, kept so the same object can be given to the map action.
	 */
	private ComboDaoData manufacturersFound;
	private MenuManager contextMenuMgr;
	/**
	 * Only used to set the tree selection; getInput never returns it.
	 */
	private IClient input;

	private ViewerActionAbstract editManufacturer;
	private ViewerActionAbstract validateManufacturer;
	private MapManufacturerSupplierAction mapManufacturer;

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

		// The combo's data is built for the manufacturer class; the second argument is left null.
		manufacturersFound = new ComboDaoData(CatManufacturerClient.class.getCanonicalName(), null);
		manufacturerFound = new ComboControler(parent, manufacturersFound);
		FormData fd_combo = new FormData();
		// The combo is pinned to the bottom edge and keeps its own height.
		fd_combo.bottom = new FormAttachment(100, 0);
		fd_combo.left = new FormAttachment(0, 0);
		fd_combo.right = new FormAttachment(100, 0);
		manufacturerFound.getCombo().setLayoutData(fd_combo);

		rootMapping = new TreeSupplierNewManufacturerMappingImpl();
		viewerMapping = new TreeViewerControler(parent, SWT.BORDER | SWT.MULTI | SWT.V_SCROLL, ID);
		FormData fd_tree = new FormData();
		fd_tree.top = new FormAttachment(0, 0);
		// The tree fills from the top down to the top of the combo.
		fd_tree.bottom = new FormAttachment(manufacturerFound.getCombo(), 0, SWT.TOP);
		fd_tree.left = new FormAttachment(0, 0);
		fd_tree.right = new FormAttachment(100, 0);
		viewerMapping.getTree().setLayoutData(fd_tree);
		viewerMapping.setLabelProvider(new WorkbenchLabelProvider());
		viewerMapping.setContentProvider(new BaseWorkbenchContentProvider());
		viewerMapping.setComparator(new TreeObjectComparator());
		viewerMapping.setInput(rootMapping);

		editManufacturer = new EditManufacturerAction();
		validateManufacturer = new ValidateManufacturerAction();
		mapManufacturer = new MapManufacturerSupplierAction();
		// The action gets the same combo and data the user sees.
		mapManufacturer.setManufacturerCombo(manufacturerFound, manufacturersFound);
		// Must come after all three actions exist, because allActions reads the fields and would
		// otherwise hold nulls.
		for (ViewerActionAbstract action : allActions()) {
			action.addToViewer(viewerMapping);
		}
		createContextMenu();
	}

	private List<ViewerActionAbstract> allActions() {
		List<ViewerActionAbstract> actions = new ArrayList<ViewerActionAbstract>();
		actions.add(validateManufacturer);
		actions.add(mapManufacturer);
		actions.add(editManufacturer);
		return actions;
	}

	protected void createContextMenu() {
		contextMenuMgr = new MenuManager();
		// The menu is emptied before each showing and the listener adds the three actions again,
		// in the order validate, map, edit.
		contextMenuMgr.setRemoveAllWhenShown(true);
		contextMenuMgr.addMenuListener(new IMenuListener() {
			@Override
			public void menuAboutToShow(IMenuManager mgr) {
				mgr.add(validateManufacturer);
				mgr.add(mapManufacturer);
				mgr.add(editManufacturer);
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
		viewerMapping.setSelection(input == null ? StructuredSelection.EMPTY : new StructuredSelection(input));
	}

	@Override
	public List<GuiPartToControl> getGuiPartsToControl() {
		List<GuiPartToControl> parts = new ArrayList<GuiPartToControl>();
		// The tree viewer is the only controlled part.
		parts.add(new GuiPartToControl(ID, viewerMapping, ID + ".viewerMapping", false));
		return parts;
	}

	@Override
	public boolean validateInput() {
		return true;
	}

	@Override
	public List<Action> getActions() {
		// A new list on each call, in the same order as the context menu.
		return new ArrayList<Action>(allActions());
	}

	@Override
	public List<ContexteMenu> getContexteMenus() {
		List<ContexteMenu> contexteMenu = new ArrayList<ContexteMenu>();
		// Pairs the one menu manager built in createContextMenu with the tree viewer.
		contexteMenu.add(new ContexteMenu(contextMenuMgr, viewerMapping));
		return contexteMenu;
	}

	@Override
	public ISelectionProvider getSelectionProvider() {
		return viewerMapping;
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
		return "Unknown Supplier Manufacturers";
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
		rootMapping.rebuildTree();
		viewerMapping.refresh();
	}
}

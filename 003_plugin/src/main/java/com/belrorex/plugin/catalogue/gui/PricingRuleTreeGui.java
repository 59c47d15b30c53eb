/*
 * Pricing rule browser: a combo of shop accounts above a multi-select tree whose model is a
 * TreePricingRuleImpl root. Choosing a shop rebuilds the model for that shop, refreshes the tree
 * and opens it one level. Two actions are attached to the viewer; double-click runs the edit
 * action when it is enabled, and the context menu is filled again each time it opens. The view
 * holds no editable input: setInput only moves the tree selection and getInput always returns
 * null. softRefresh calls rebuildTree with no shop, unlike the combo listener, and then refreshes.
 */
package com.belrorex.plugin.catalogue.gui;

import com.belrorex.common.action.ext.ViewerActionAbstract;
import com.belrorex.common.dirtytools.ContexteMenu;
import com.belrorex.common.dirtytools.GuiPartToControl;
import com.belrorex.common.dirtytools.IGuiBelrorex;
import com.belrorex.common.treetools.TreeObjectComparator;
import com.belrorex.common.treetools.TreeViewerControler;
import com.belrorex.common.tools.combos.ComboControler;
import com.belrorex.common.tools.combos.ComboDaoDataSiteShopAccountSGA;
import com.belrorex.data.pool.ClientPoolTagger;
import com.belrorex.data.pool.ClientTag;
import com.belrorex.interfaces.IClient;
import com.belrorex.plugin.catalogue.action.ext.ComputePricingAction;
import com.belrorex.plugin.catalogue.action.ext.EditPricingRuleAction;
import com.belrorex.plugin.catalogue.tree.TreePricingRuleImpl;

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
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.ui.model.BaseWorkbenchContentProvider;
import org.eclipse.ui.model.WorkbenchLabelProvider;

/**
 * The current pricing rules of the shop chosen in the combo, grouped by level (manufacturer, basic
 * tree, manufacturer-basic tree, product).
 */
public class PricingRuleTreeGui implements IGuiBelrorex {

	public static final String ID = PricingRuleTreeGui.class.getCanonicalName();

	private Composite parent;
	private ClientTag clientTag;
	/**
	 * The tree viewer; it is also the selection provider and the one controlled part.
	 */
	private TreeViewerControler viewerPricingRule;
	private TreePricingRuleImpl rootPricingRule;
	/**
	 * Its selection is the shop handed to the model on each change.
	 */
	private ComboControler shopAccount;
	private MenuManager contextMenuMgr;
	/**
	 * Only used to set the tree selection; getInput never returns it.
	 */
	private IClient input;

	private ViewerActionAbstract editPricingRule;
	private ViewerActionAbstract computePricing;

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

		shopAccount = new ComboControler(parent, ComboDaoDataSiteShopAccountSGA.getInstance());
		FormData fd_shop = new FormData();
		fd_shop.top = new FormAttachment(0, 0);
		fd_shop.left = new FormAttachment(0, 0);
		fd_shop.right = new FormAttachment(100, 0);
		// The combo has no bottom attachment, so it keeps its own height at the top.
		shopAccount.getCombo().setLayoutData(fd_shop);

		rootPricingRule = new TreePricingRuleImpl();
		viewerPricingRule = new TreeViewerControler(parent, SWT.BORDER | SWT.MULTI | SWT.V_SCROLL, ID);
		FormData fd_tree = new FormData();
		// The tree starts under the combo and runs to the bottom edge.
		fd_tree.top = new FormAttachment(shopAccount.getCombo(), 0, SWT.BOTTOM);
		fd_tree.bottom = new FormAttachment(100, 0);
		fd_tree.left = new FormAttachment(0, 0);
		fd_tree.right = new FormAttachment(100, 0);
		viewerPricingRule.getTree().setLayoutData(fd_tree);
		viewerPricingRule.setLabelProvider(new WorkbenchLabelProvider());
		viewerPricingRule.setContentProvider(new BaseWorkbenchContentProvider());
		viewerPricingRule.setComparator(new TreeObjectComparator());
		viewerPricingRule.setInput(rootPricingRule);

		editPricingRule = new EditPricingRuleAction();
		computePricing = new ComputePricingAction();
		// Must come after both actions exist, because allActions reads the fields and would
		// otherwise hold nulls.
		for (ViewerActionAbstract action : allActions()) {
			action.addToViewer(viewerPricingRule);
		}

		// Choosing a shop loads its rules.
		shopAccount.getComboViewer().addSelectionChangedListener(event -> {
			// The model is rebuilt before the refresh so the tree redraws from the new shop's
			// rules.
			rootPricingRule.rebuiltTree(shopAccount.getSelection());
			viewerPricingRule.refresh();
			// Opens the top-level nodes so their children show at once.
			viewerPricingRule.expandToLevel(2);
		});
		viewerPricingRule.addDoubleClickListener(new IDoubleClickListener() {
			@Override
			public void doubleClick(DoubleClickEvent event) {
				// The action's enabled state guards the run, so a double-click on a node it cannot
				// handle does nothing.
				if (editPricingRule.isEnabled())
					editPricingRule.run();
			}
		});
		createContextMenu();
	}

	private List<ViewerActionAbstract> allActions() {
		List<ViewerActionAbstract> actions = new ArrayList<ViewerActionAbstract>();
		actions.add(editPricingRule);
		actions.add(computePricing);
		return actions;
	}

	protected void createContextMenu() {
		contextMenuMgr = new MenuManager();
		// The menu is emptied before each showing and the listener adds the two actions again.
		contextMenuMgr.setRemoveAllWhenShown(true);
		contextMenuMgr.addMenuListener(new IMenuListener() {
			@Override
			public void menuAboutToShow(IMenuManager mgr) {
				mgr.add(editPricingRule);
				mgr.add(computePricing);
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
		viewerPricingRule.setSelection(input == null ? StructuredSelection.EMPTY : new StructuredSelection(input));
	}

	@Override
	public List<GuiPartToControl> getGuiPartsToControl() {
		List<GuiPartToControl> parts = new ArrayList<GuiPartToControl>();
		// The tree viewer is the only controlled part.
		parts.add(new GuiPartToControl(ID, viewerPricingRule, ID + ".viewerPricingRule", false));
		return parts;
	}

	@Override
	public boolean validateInput() {
		return true;
	}

	@Override
	public List<Action> getActions() {
		// A new list on each call, in the order edit, compute.
		return new ArrayList<Action>(allActions());
	}

	@Override
	public List<ContexteMenu> getContexteMenus() {
		List<ContexteMenu> contexteMenu = new ArrayList<ContexteMenu>();
		// Pairs the one menu manager built in createContextMenu with the tree viewer.
		contexteMenu.add(new ContexteMenu(contextMenuMgr, viewerPricingRule));
		return contexteMenu;
	}

	@Override
	public ISelectionProvider getSelectionProvider() {
		return viewerPricingRule;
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
		return "Pricing Rules";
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
		// The model is rebuilt before the viewer refreshes, so the refresh shows the new nodes.
		rootPricingRule.rebuildTree();
		viewerPricingRule.refresh();
	}
}

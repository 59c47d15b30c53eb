/*
 * Shows a product's specifications as a tree with a name column and a value column. createContents
 * builds the tree over an empty root, and setInput later turns the client into a product, rebuilds
 * the root for it and refreshes, so createContents must run first. The screen offers no actions,
 * menus or selection provider, and its input needs no locking.
 */
package com.belrorex.plugin.catalogue.gui;

import com.belrorex.common.dirtytools.ContexteMenu;
import com.belrorex.common.dirtytools.GuiPartToControl;
import com.belrorex.common.dirtytools.IGuiBelrorex;
import com.belrorex.common.tools.BelrorexContentProviderSGA;
import com.belrorex.common.treetools.TreeListObjectColumnBuilder;
import com.belrorex.data.cat.CatProductLocalClient;
import com.belrorex.data.cat.CatSpecMapClient;
import com.belrorex.data.pool.ClientPoolTagger;
import com.belrorex.data.pool.ClientTag;
import com.belrorex.interfaces.IClient;
import com.belrorex.plugin.catalogue.tool.ProductTools;
import com.belrorex.plugin.catalogue.tree.TreeSpecMapImpl;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.viewers.ISelectionProvider;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

public class ProductSpecGui implements IGuiBelrorex {
	private static final Logger logger = Logger
			.getLogger(ProductSpecGui.class);

	public static final String ID = ProductSpecGui.class.getCanonicalName();

	private CatProductLocalClient input = null;

	private Composite parent;
	private TreeViewer viewerSpec;
	private TreeSpecMapImpl rootSpecTree;
	private ClientTag clientTag = null;

	@Override
	public ClientTag getClientTag() {
		// Created on first use and reused afterwards, so the tree root and the product lookup in
		// setInput share one tag.
		if (clientTag == null) {
			clientTag = ClientPoolTagger.getInstance().createClientTag(
					getClass());
		}
		return clientTag;
	}

	@Override
	public IClient getInput() {
		return input;
	}

	public void createContents(Composite _parent) {
		parent = _parent;
		FormLayout fl_parent = new FormLayout();
		fl_parent.marginWidth = 5;
		fl_parent.marginHeight = 5;
		fl_parent.spacing = 5;
		// The tree is the only child and fills parent, attached on all four sides.
		parent.setLayout(fl_parent);

		viewerSpec = new TreeViewer(parent, SWT.V_SCROLL | SWT.H_SCROLL
				| SWT.FULL_SELECTION | SWT.BORDER);
		viewerSpec
				.setContentProvider(BelrorexContentProviderSGA.getInstance());
		// Starts with no product; setInput fills it later through rebuiltTree.
		rootSpecTree = new TreeSpecMapImpl(null, getClientTag());

		viewerSpec.setInput(rootSpecTree);
		// The columns read each CatSpecMapClient row by property path: the spec's name and its
		// display value, each 300 wide.
		TreeListObjectColumnBuilder.addColumn(viewerSpec,
				CatSpecMapClient.class, SWT.LEFT, "CatSpec.Name", "Spec", 300);
		TreeListObjectColumnBuilder.addColumn(viewerSpec,
				CatSpecMapClient.class, SWT.LEFT, "DisplayValue", "Value", 300);
		FormData fd_tree = new FormData();
		fd_tree.top = new FormAttachment(0, 0);
		fd_tree.bottom = new FormAttachment(100, 0);
		fd_tree.left = new FormAttachment(0, 0);
		fd_tree.right = new FormAttachment(100, 0);
		viewerSpec.getTree().setLayoutData(fd_tree);
	}

	@Override
	public String getGuiId() {
		return ID;
	}

	@Override
	public List<GuiPartToControl> getGuiPartsToControl() {
		return new ArrayList<GuiPartToControl>();
	}

	@Override
	public boolean validateInput() {
		return true;
	}

	@Override
	public List<Action> getActions() {
		return null;
	}

	@Override
	public List<ContexteMenu> getContexteMenus() {
		return null;
	}

	@Override
	public ISelectionProvider getSelectionProvider() {

		return null;
	}

	@Override
	public void repaint() {
		viewerSpec.refresh();
	}

	@Override
	public void setInput(IClient _input) {
		// The incoming client is first turned into a product by ProductTools using this screen's
		// tag; the root is rebuilt from that result and the viewer is refreshed to show it.
		this.input = ProductTools.getProduct(_input, getClientTag());
		rootSpecTree.rebuiltTree(input);
		viewerSpec.refresh();
	}

	@Override
	public boolean isValidCandidateInput(IClient daoClient) {
		return ProductTools.isValidCandidateInput(daoClient);
	}

	@Override
	public boolean isSameInput(IClient daoClient) {
		// Null never matches. Otherwise a match needs a current input equal to the candidate, so
		// before any setInput every candidate counts as different.
		if (daoClient == null) {
			return false;
		} else if (input != null && input.equals(daoClient)) {
			return true;
		} else {
			return false;
		}
	}

	@Override
	public boolean inputNeedLocking() {
		return false;
	}

	@Override
	public boolean hasInput() {
		if (input != null) {
			return true;
		}
		return false;
	}

	@Override
	public Control getControl() {
		return parent;
	}

	@Override
	public String getTitle() {
		return "Specs";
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
	public void softRefresh() {
		return;
	}

	@Override
	public void setAccessReadOnlyToUncontrolledParts() {

	}

}

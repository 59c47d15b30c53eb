/*
 * Shows the products linked to one spec value in a tree. setInput clears the
 * ProductSearchContainer root, loads the products for the spec value's id under this panel's
 * client tag, adds them and refreshes; a null input leaves the tree empty. createContents builds
 * the tree viewer, so it must run before setInput or repaint. Several interface methods here
 * return fixed values.
 */
package com.belrorex.plugin.searchengine.gui;

import com.belrorex.common.dirtytools.ContexteMenu;
import com.belrorex.common.dirtytools.GuiPartToControl;
import com.belrorex.common.dirtytools.IGuiBelrorex;
import com.belrorex.common.treetools.TreeViewerControler;
import com.belrorex.data.cat.CatProductClient;
import com.belrorex.data.cat.CatSpecValueClient;
import com.belrorex.data.factory.CatFactory;
import com.belrorex.data.pool.ClientPoolTagger;
import com.belrorex.data.pool.ClientTag;
import com.belrorex.interfaces.IClient;
import com.belrorex.plugin.searchengine.tree.ProductSearchContainer;
import com.belrorex.plugin.searchengine.treeContentCompare.TreeObjectComparator;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.viewers.ISelectionProvider;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.model.BaseWorkbenchContentProvider;
import org.eclipse.ui.model.WorkbenchLabelProvider;

public class SpecValueProductTreeGui implements IGuiBelrorex {

	/**
	 * The canonical class name is both the GUI id and the viewer id.
	 */
	public static final String ID = SpecValueProductTreeGui.class
			.getCanonicalName();

	private TreeViewerControler viewerProduct;
	private ProductSearchContainer rootProduct;

	private Text appTreeFilter;

	
	private Composite parent;

	private CatSpecValueClient input;

	// ****** TAG *******
	private ClientTag clientTag = null;

	/**
	 * Created through the pool tagger on first call and reused for every product load of this
	 * instance.
	 */
	public ClientTag getClientTag() {
		if (clientTag == null) {
			clientTag = ClientPoolTagger.getInstance().createClientTag(
					this.getClass());
		}
		return clientTag;
	}

	@Override
	public void createContents(Composite _parent) {

		parent = _parent;
		// on utilise le layout
		FormLayout parentLayout = new FormLayout();
		parentLayout.spacing = 2;
		// marge en px à partir du composite parent
		parentLayout.marginWidth = 5;
		parentLayout.marginHeight = 5;

		parent.setLayout(parentLayout);
		parent.setBackgroundMode(SWT.INHERIT_FORCE);

	
		// *************** L'ARBRE DES PRODUITS *****
		rootProduct = new ProductSearchContainer();
		// Left, right and bottom edges are pinned to the parent, so the tree takes the parent's
		// full width and grows downward to its bottom.
		viewerProduct = new TreeViewerControler(parent, SWT.MULTI
				| SWT.V_SCROLL | SWT.BORDER, ID);
		FormData fd_arbre = new FormData();
		fd_arbre.left = new FormAttachment(0, 0);
		fd_arbre.bottom = new FormAttachment(100, 0);
		fd_arbre.right = new FormAttachment(100, 0);
		fd_arbre.top = new FormAttachment(appTreeFilter, 5, SWT.BOTTOM);
		viewerProduct.getTree().setLayoutData(fd_arbre);

		// Workbench providers read labels and children from rootProduct, and the comparator orders
		// siblings.
		viewerProduct.setLabelProvider(new WorkbenchLabelProvider());
		viewerProduct.setContentProvider(new BaseWorkbenchContentProvider());

		viewerProduct.setInput(rootProduct);
		viewerProduct.setComparator(new TreeObjectComparator());
		viewerProduct.expandToLevel(2);

	}

	@Override
	public List<Action> getActions() {

		return new ArrayList<Action>();
	}

	@Override
	public List<ContexteMenu> getContexteMenus() {
		return null;
	}

	@Override
	public String getGuiId() {
		return ID;
	}

	@Override
	public List<GuiPartToControl> getGuiPartsToControl() {
		return null;
	}

	@Override
	public IClient getInput() {
		return null;
	}

	@Override
	public ISelectionProvider getSelectionProvider() {
		return viewerProduct;
	}

	@Override
	public boolean inputNeedLocking() {
		return false;
	}

	@Override
	public boolean isSameInput(final IClient daoClient) {
		return false;
	}

	@Override
	public boolean isValidCandidateInput(final IClient daoClient) {

		// Any CatSpecValueClient is accepted; null fails the instanceof test.
		if (daoClient instanceof CatSpecValueClient)
			return true;

		return false;
	}

	@Override
	public void repaint() {
		viewerProduct.refresh();
		parent.layout();
	}

	@Override
	public void setInput(final IClient _input) {

		// Cleared first, so products of the previous spec value disappear even when the new input
		// is null.
		rootProduct.rebuildTree();

		if (_input == null) {
			input = null;

		} else {

			input = (CatSpecValueClient) _input;

			// The products come back tagged with this panel's ClientTag and are added as nodes
			// under rootProduct.
			List<CatProductClient> products = CatFactory.getInstance()
					.loadCatProductForSpecValue(
							input.getSpecValueId(), getClientTag());

			rootProduct.addNodeList2Tree(products);

		}

		// Runs in both branches, so the viewer shows either the new products or the emptied tree.
		viewerProduct.refresh();
	}

	@Override
	public boolean validateInput() {
		return false;
	}

	@Override
	public boolean hasInput() {
		if (input != null)
			return true;
		return false;
	}

	@Override
	public Control getControl() {
		return parent;
	}

	@Override
	public String getTitle() {
		return "Product Spec Value Tree";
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

	@Override
	public void softRefresh() {
	}
}

/*
 * Shows the contents of one product relation as a tree with a context menu for adding and deleting
 * entries. createContents builds a ProductRelationTreeImpl tagged with this GUI's client tag and
 * feeds it to a TreeViewerControler with three columns. It also wires the add and delete actions
 * into a context menu that is rebuilt each time it opens. setInput stores the client and queues
 * the tree rebuild and viewer refresh on the display thread, so the shown tree catches up only
 * when that task runs. createContents must run before setInput, because the queued task uses the
 * tree and the viewer.
 */
package com.belrorex.plugin.catalogue.gui;

import com.belrorex.common.dirtytools.ContexteMenu;
import com.belrorex.common.dirtytools.GuiPartToControl;
import com.belrorex.common.dirtytools.IGuiBelrorex;
import com.belrorex.common.tools.BelrorexContentProviderSGA;
import com.belrorex.common.treetools.TreeListObjectColumnBuilder;
import com.belrorex.common.treetools.TreeViewerControler;
import com.belrorex.data.cat.CatProductRelationClient;
import com.belrorex.data.cat.CatProductRelationContainClient;
import com.belrorex.data.pool.ClientPoolTagger;
import com.belrorex.data.pool.ClientTag;
import com.belrorex.interfaces.IClient;
import com.belrorex.plugin.catalogue.action.ext.AddProductRelationContainAction;
import com.belrorex.plugin.catalogue.action.ext.DeleteProductRelationContainAction;
import com.belrorex.plugin.catalogue.tree.ProductRelationTreeImpl;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IMenuListener;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.viewers.ISelectionProvider;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Menu;

public class ProductRelationTreeGui implements IGuiBelrorex {
	public static final String ID = ProductRelationTreeGui.class.getCanonicalName();

	private TreeViewerControler viewerProductRelationTree;
	private Composite parent;
	private ProductRelationTreeImpl rootProductRelationTree;
	private DeleteProductRelationContainAction deleteProductRelationContain;
	private AddProductRelationContainAction addProductRelationContain;
	private IClient input;
	private ClientTag clientTag = null;

	@Override
	public ClientTag getClientTag() {
		if (clientTag == null) {
			clientTag = ClientPoolTagger.getInstance().createClientTag(
					getClass());
		}
		return clientTag;
	}

	public void createContents(Composite parentComposite) {
		parent = parentComposite;
		// The tree is tagged with the same lazily created tag that getClientTag returns; this call
		// creates it the first time.
		rootProductRelationTree = new ProductRelationTreeImpl(getClientTag());
		// Built with null input, so the viewer has content before any relation is set.
		rootProductRelationTree.rebuiltTree(null);
		viewerProductRelationTree = new TreeViewerControler(parent,
				SWT.BORDER | SWT.FULL_SELECTION | SWT.MULTI | SWT.V_SCROLL, ID);
		viewerProductRelationTree.setContentProvider(BelrorexContentProviderSGA.getInstance());
		viewerProductRelationTree.setInput(rootProductRelationTree);
		// The columns are bound to CatProductRelationContainClient property paths such as
		// "CatProduct.Name", with widths 100 + 266 + 70 = 436 px.
		TreeListObjectColumnBuilder.addColumn(viewerProductRelationTree, CatProductRelationContainClient.class, SWT.LEFT, "CatProduct.ManufacturerRef", "ManufacturerRef", 100);
		TreeListObjectColumnBuilder.addColumn(viewerProductRelationTree, CatProductRelationContainClient.class, SWT.LEFT, "CatProduct.Name", "Name", 266);
		TreeListObjectColumnBuilder.addColumn(viewerProductRelationTree, CatProductRelationContainClient.class, SWT.LEFT, "CatProduct.QuantityAvail", "Qty", 70);
		// FormData takes effect only if the parent uses FormLayout; the attachments on all four
		// sides make the tree fill the parent.
		FormData fd_treeViewer = new FormData();
		fd_treeViewer.top = new FormAttachment(0);
		fd_treeViewer.right = new FormAttachment(100);
		fd_treeViewer.left = new FormAttachment(0);
		fd_treeViewer.bottom = new FormAttachment(100);
		viewerProductRelationTree.getTree().setLayoutData(fd_treeViewer);
		viewerProductRelationTree.getTree().setHeaderVisible(true);
		viewerProductRelationTree.getTree().setLinesVisible(true);
		viewerProductRelationTree.refresh();
		viewerProductRelationTree.expandAll();

		// Create the actions
		deleteProductRelationContain = new DeleteProductRelationContainAction();
		addProductRelationContain = new AddProductRelationContainAction();
		deleteProductRelationContain.addToViewer(viewerProductRelationTree
				.getViewer());
		addProductRelationContain.addToViewer(viewerProductRelationTree
				.getViewer());
		
		// Create menu manager.
		MenuManager contextMenuMgr = new MenuManager();
		// The menu is emptied before every showing, so the listener adds both actions afresh each
		// time instead of piling up duplicates.
		contextMenuMgr.setRemoveAllWhenShown(true);
		contextMenuMgr.addMenuListener(new IMenuListener() {
			public void menuAboutToShow(IMenuManager mgr) {
				mgr.add(deleteProductRelationContain);
				mgr.add(addProductRelationContain);
			}
		});
		Menu menu = contextMenuMgr.createContextMenu(viewerProductRelationTree
				.getControl());
		viewerProductRelationTree.getControl().setMenu(menu);
	}

	public List<Action> getActions() {
		return new ArrayList<Action>();
	}

	public List<ContexteMenu> getContexteMenus() {
		return null;
	}

	public String getGuiId() {
		return ID;
	}

	public List<GuiPartToControl> getGuiPartsToControl() {
		return null;
	}

	@Override
	public IClient getInput() {
		return input;
	}

	public ISelectionProvider getSelectionProvider() {
		// The viewer controller itself is handed out as the selection provider for the tree rows.
		return viewerProductRelationTree;
	}

	public boolean inputNeedLocking() {
		return false;
	}

	public boolean isSameInput(IClient daoClient) {
		// Returns false for every client, so no client is ever taken as the one already shown.
		return false;
	}

	public boolean isValidCandidateInput(IClient daoClient) {
		return daoClient instanceof CatProductRelationClient;
	}

	@Override
	public void repaint() {
		// Refreshes the viewer first, then lays out the parent composite.
		viewerProductRelationTree.refresh();
		parent.layout();
	}

	public void requestFocus() {
	}

	public void setInput(IClient inputClient) {
		this.input = inputClient;
		// asyncExec only queues the work, so setInput returns before the tree is rebuilt. The
		// runnable reads the input field when it runs, so if setInput is called twice before the
		// first task runs, both tasks rebuild from the later client.
		Display.getDefault().asyncExec(new Runnable() {
			@Override
			public void run() {
				rootProductRelationTree.rebuiltTree(input);
				viewerProductRelationTree.refresh();
			}
		});
	}

	public boolean validateInput() {
		return false;
	}

	public boolean hasInput() {
		if (input != null)
			return true;
		else
			return false;

	}

	public ProductRelationTreeImpl getTree() {
		// Gives callers direct access to the tree model behind the viewer.
		return rootProductRelationTree;
	}

	public Control getControl() {
		// Returns the composite passed to createContents.
		return parent;
	}

	public String getTitle() {
		return "Product Relation";
	}

	public void setAccessToUncontrolledParts() {
	}

	public void softRefresh() {
	}

	public boolean isWritable() {
		return true;
	}

	public void setAccessReadOnlyToUncontrolledParts() {
	}
}

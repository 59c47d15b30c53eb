/*
 * Lets a favorites tree accept products dragged from another part. It listens to workbench
 * selections and keeps the last qualifying tree selection. validateDrop accepts text transfers
 * only while such a selection is held, and performDrop works from that stored selection, not from
 * the dropped data. Each new product is tagged into the favorites pool, attached under the
 * viewer's input and saved as a favorite for the system user. The tree is then refreshed and its
 * columns resized.
 */
package com.belrorex.plugin.order.quotation.tool.tree;

import com.belrorex.data.cat.CatProductClient;
import com.belrorex.data.cat.CatProductFavoriteClient;
import com.belrorex.data.cat.CatProductLocalClient;
import com.belrorex.data.factory.CatFactory;
import com.belrorex.data.pool.ClientPoolTagger;
import com.belrorex.main.ApplicationContext;
import com.belrorex.common.treetools.ITreeObject;
import com.belrorex.common.treetools.TreeObject;
import com.belrorex.plugin.order.quotation.views.FavoritesView;
import com.belrorex.service.exception.FetchException;

import org.apache.log4j.Logger;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.TreeSelection;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.viewers.ViewerDropAdapter;
import org.eclipse.swt.SWT;
import org.eclipse.swt.dnd.TextTransfer;
import org.eclipse.swt.dnd.TransferData;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.ui.ISelectionListener;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.part.ViewPart;

public class TreeObjectDropAdapter extends ViewerDropAdapter implements
		ISelectionListener {

	private TreeViewer viewer;
	/**
	 * Set by selectionChanged and null when the last selection did not qualify. validateDrop
	 * refuses while it is null, which keeps performDrop from running without one.
	 */
	private TreeSelection selection;
	private static Logger logger = Logger.getLogger(TreeObjectDropAdapter.class);

	public TreeObjectDropAdapter(ViewPart part, TreeViewer treeViewer) {
		super(treeViewer);
		// Registers with the page, so the selection is tracked until the tree is disposed.
		final IWorkbenchPage page = part.getSite().getPage();
		page.addSelectionListener(this);
		treeViewer.getControl().addListener(SWT.Dispose, e -> page.removeSelectionListener(this));
		viewer = treeViewer;
	}

	/**
	 * Resolves the item to a local product, loading it under the favorites tag when the node holds
	 * a catalog product. Any other node type throws ClassCastException before anything is tagged,
	 * added or saved.
	 */
	private void addToFavorites(ITreeObject item, ITreeObject target) {
		Object o = item.getNodeObject();
		CatProductLocalClient prod = null;
		if (o instanceof CatProductClient) {
			prod = CatFactory.getInstance().getCatProductLocal(
					((CatProductClient) o).getProductId(), FavoritesView.TAG);
		} else if (o instanceof CatProductLocalClient) {
			prod = (CatProductLocalClient) item.getNodeObject();
		} else {
			throw new ClassCastException(o.getClass().getCanonicalName()
					+ "cannot be cast to "
					+ CatProductClient.class.getCanonicalName() + " or "
					+ CatProductLocalClient.class.getCanonicalName());
		}
		this.addTags(prod);
		// The new child wraps the item's original node object, which may be the catalog product
		// rather than the resolved local product.
		target.addChild(new TreeObject(item.getNodeObject()));
		CatProductFavoriteClient prodFavorit = CatFactory.getInstance()
				.createVolatilleCatProductFavoriteClient();
		prodFavorit.setCatProductLocal(prod);
		prodFavorit.setEmpUser(ApplicationContext.getInstance().getSystemUser());
		CatFactory.getInstance().saveCatProductFavorite(
				prodFavorit,
				ApplicationContext.getInstance().getSystemUserId(), 0,
				FavoritesView.TAG);
	}

	/**
	 * Tags the local product, its catalog product and that product's tax with the favorites tag.
	 * If the catalog product cannot be fetched, only the local product keeps the tag.
	 */
	private void addTags(CatProductLocalClient prod) {
		ClientPoolTagger.getInstance().addClientTag(prod, FavoritesView.TAG);
		try {
			ClientPoolTagger.getInstance().addClientTag(prod.getCatProduct(),
					FavoritesView.TAG);
			ClientPoolTagger.getInstance().addClientTag(
					prod.getCatProduct().getCatTax(), FavoritesView.TAG);
		} catch (FetchException e) {
			logger.error("", e);
		}

	}

	/**
	 * Adds the pushed products found beside the selected one, then the
	 * selected products, to the favorites tree when not already present.
	 */
	@Override
	public boolean performDrop(Object data) {
		int index;
		ITreeObject target = (ITreeObject) viewer.getInput();
		ITreeObject item;
		ITreeObject selected = (ITreeObject) selection.getFirstElement();
		// Walks every child of the first selected node's parent, including that node itself, and
		// keeps only the pushed ones.
		ITreeObject[] children = selected.getParent().getChildren();
		for (ITreeObject _item : children) {
			item = _item;
			CatProductLocalClient lclProd;
			if (item.getNodeObject() instanceof CatProductClient) {
				CatProductClient prod = (CatProductClient) item.getNodeObject();
				lclProd = CatFactory.getInstance().getCatProductLocal(
						prod.getProductId(), FavoritesView.TAG);
				if (!lclProd.isPushed()) {
					continue;
				}
			} else if (item.getNodeObject() instanceof CatProductLocalClient) {
				lclProd = (CatProductLocalClient) item.getNodeObject();
				if (!lclProd.isPushed()) {
					continue;
				}
			} else {
				// An unexpected node type ends the drop with false; favorites already added for
				// earlier siblings stay saved.
				logger.warn("",
						new ClassCastException(item.getNodeObject().getClass()
								.getCanonicalName()
								+ "cannot be cast to "
								+ CatProductClient.class.getCanonicalName()
								+ " or "
								+ CatProductLocalClient.class
										.getCanonicalName()));
				return false;
			}
			index = 0;
			ITreeObject[] targetChildren = target.getChildren();
			// Compares node objects by reference; reaching the end of the array means the product
			// is not yet among the favorites.
			while (index < targetChildren.length
					&& targetChildren[index].getNodeObject() != item
							.getNodeObject()) {
				index += 1;
			}
			if (index == targetChildren.length) {
				this.addToFavorites(item, target);
			}
		}
		Object[] toDrop = selection.toArray();
		index = 0;
		ITreeObject[] targetChildren = target.getChildren();
		for (Object drop : toDrop) {
			index = 0;
			// Unlike the sibling loop, this check uses equals, so an equal but distinct node
			// object counts as already present.
			while (index < targetChildren.length
					&& !targetChildren[index].getNodeObject().equals(
							((ITreeObject) drop).getNodeObject())) {
				index += 1;
			}
			if (index == targetChildren.length) {
				this.addToFavorites((ITreeObject) drop, target);
			}
		}
		// Refreshing shows the new children, then each column is packed to fit the new rows.
		viewer.refresh();
		Tree tree = viewer.getTree();
		int columnCount = tree.getColumnCount();
		for (int i = 0; i < columnCount; i++)
			tree.getColumn(i).pack();
		return true;
	}

	@Override
	public boolean validateDrop(Object target, int operation,
			TransferData transferType) {
		if (!TextTransfer.getInstance().isSupportedType(transferType)) {
			return false;
		}
		if (selection == null)
			return false;
		return true;
	}

	/**
	 * A selection that is empty, is not a tree selection, or comes from a part whose title does
	 * not start with "Products" clears the stored selection. A drop therefore needs the latest
	 * selection event to come from that part.
	 */
	public void selectionChanged(IWorkbenchPart part, ISelection sel) {

		if (!sel.isEmpty() && sel instanceof TreeSelection
				&& part.getTitle().startsWith("Products")) {
			selection = (TreeSelection) sel;
			logger.debug("set selection " + selection.getFirstElement());
		} else {
			selection = null;
		}
	}

}

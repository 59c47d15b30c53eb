/*
 * Removes the products selected in a favorites tree from the current system user's favorites,
 * after a confirmation that lists their names. The constructor registers the action as a selection
 * listener on the viewer and disables it; each selection change stores the latest tree selection
 * and enables the action only when that selection holds at least one item. run reads the stored
 * selection, so it depends on such a change having happened first.
 */
package com.belrorex.plugin.order.quotation.action.favorites;

import com.belrorex.data.cat.CatProductLocalClient;
import com.belrorex.data.factory.CatFactory;
import com.belrorex.main.ApplicationContext;
import com.belrorex.main.action.BelrorexAllowedAction;
import com.belrorex.common.treetools.ITreeObject;
import com.belrorex.plugin.order.quotation.Activator;

import java.util.Iterator;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.TreeSelection;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.widgets.Display;

public class DeleteFavorite extends BelrorexAllowedAction implements ISelectionChangedListener {

    public static final String ID = " " + DeleteFavorite.class.getCanonicalName(); //$NON-NLS-1$
    private TreeViewer viewer;

    private TreeSelection selection;

    /**
     * The constructor.
     * 
     * @param viewer
     */
    public DeleteFavorite(TreeViewer viewer) {
	super(ID);
	setText("Delete"); //$NON-NLS-1$
	this.viewer = viewer;
	this.viewer.addSelectionChangedListener(this);
	setToolTipText("Delete"); //$NON-NLS-1$
	setImageDescriptor(Activator.getImageDescriptor("images/DELETE_SMALL.png")); //$NON-NLS-1$
	setEnabled(false);

    }

    /*
     * (non-Javadoc)
     * 
     * @see org.eclipse.jface.action.Action#run()
     */
    public void run() {

	// Each selected node's name is appended on its own line, so two nodes named A and B give the
	// question followed by a line "A" and a line "B".
	String msg = "Do you really want to remove these elements from your favorites list  ?\n";

	Iterator<ITreeObject> it = selection.iterator();

	while (it.hasNext()) {
	    ITreeObject path = it.next();
	    msg += path.getName() + "\n";
	}

	if (!MessageDialog.openConfirm(Display.getDefault().getActiveShell(), "Delete confirmation", msg)) {
	    return;
	}

	// retrieve the tree root

	ITreeObject tn = (ITreeObject) viewer.getInput();

	ITreeObject deleteNode = null;

	for (Object tno : selection.toArray()) {
	    deleteNode = (ITreeObject) tno;

	    // Each selected node must carry a local catalog product; its local product id together
	    // with the system user id names the favorite to delete.
	    CatProductLocalClient prod = (CatProductLocalClient) deleteNode.getNodeObject();

	    // remove the product from the user's favorites
	    CatFactory.getInstance().deleteFavoriteProduct(prod.getProductLocalId(), ApplicationContext.getInstance().getSystemUserId());

	}
    }

    /**
     * Drops the stored selection and disables the action, so it stays off until the next non-empty
     * tree selection arrives.
     */
    public void clearSelection() {
	selection = null;
	setEnabled(false);

    }

    @Override
    public void selectionChanged(SelectionChangedEvent event) {
	// A selection that is not a tree selection disables the action but leaves the previously
	// stored selection in place.
	if (event.getSelection() instanceof TreeSelection) {
	    selection = (TreeSelection) event.getSelection();
	    if (selection.size() > 0) {
		setEnabled(true);
		return;
	    }
	}
	setEnabled(false);

    }

}

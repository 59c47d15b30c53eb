/*
 * Action that, after the user confirms, empties the favorites tree shown in the given viewer and
 * clears the client tag named by the favorites view's tag. The viewer is refreshed last so it
 * redraws from the emptied input.
 */
package com.belrorex.plugin.order.quotation.action.favorites;

import com.belrorex.data.pool.ClientPoolTagger;
import com.belrorex.main.action.BelrorexAllowedAction;
import com.belrorex.common.treetools.ITreeObject;
import com.belrorex.plugin.order.quotation.Activator;
import com.belrorex.plugin.order.quotation.views.FavoritesView;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.widgets.Display;

public class ClearFavorites extends BelrorexAllowedAction {

    public static final String ID = " " + ClearFavorites.class.getCanonicalName(); //$NON-NLS-1$
    private TreeViewer viewer;

    /**
     * The constructor.
     * 
     * @param viewer
     */
    public ClearFavorites(TreeViewer viewer) {
	super(ID);
	setText("Delete All Favorites"); //$NON-NLS-1$
	this.viewer = viewer;
	setToolTipText("Delete All Favorites"); //$NON-NLS-1$
	setImageDescriptor(Activator.getImageDescriptor("images/DELETE_SMALL.png")); //$NON-NLS-1$

    }

    /*
     * (non-Javadoc)
     * 
     * @see org.eclipse.jface.action.Action#run()
     */
    public void run() {

	if (MessageDialog.openConfirm(Display.getDefault().getActiveShell(), "Clear Favorites confirmation", //$NON-NLS-1$
		"Do you really want to clear your favorites list ?")) { //$NON-NLS-1$
	    // clear the tree and the favorites tag
	    ((ITreeObject) viewer.getInput()).clear();
	    ClientPoolTagger.getInstance().clearClientTag(FavoritesView.TAG.getName());
	    viewer.refresh();
    }
    }
}

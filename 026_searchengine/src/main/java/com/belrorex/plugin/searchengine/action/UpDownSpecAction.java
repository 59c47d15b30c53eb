/*
 * Moves a selected search spec one place up or down among its siblings by swapping ordering values
 * with the sibling at the target place. The direction is fixed at construction, so one instance
 * serves each direction. The selection listener keeps the first selected node when it wraps a
 * CatSearchSpecClient. resetMenu sets the label and icon for the direction and enables the action
 * only when the move stays within 0 to the number of siblings minus one. Both swapped specs are
 * saved through CatFactory, then the viewer is refreshed.
 */
package com.belrorex.plugin.searchengine.action;

import com.belrorex.data.cat.CatSearchSpecClient;
import com.belrorex.data.factory.CatFactory;
import com.belrorex.data.pool.ClientTag;
import com.belrorex.main.Activator;
import com.belrorex.main.ApplicationContext;
import com.belrorex.main.action.BelrorexAllowedAction;
import com.belrorex.common.treetools.ITreeObject;
import com.belrorex.common.treetools.TreeViewerControler;

import org.apache.log4j.Logger;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.SelectionChangedEvent;

/**
 * Move a search spec up or down in the ordering.
 * 
 *
 */
public class UpDownSpecAction extends BelrorexAllowedAction implements ISelectionChangedListener {
	public static final String ID = DeleteSpecAction.class.getCanonicalName();
	private static final Logger logger = Logger.getLogger(UpDownSpecAction.class);
	
	private TreeViewerControler viewerSpec;
	/**
	 * The node to move, or null when the first selected element is not a search spec.
	 */
	private ITreeObject input;

	/**
	 * True moves toward ordering 0.
	 */
	private boolean up;
	private ClientTag clientTag;

	public UpDownSpecAction(TreeViewerControler viewerSpec, boolean moveUp,ClientTag clientTag) {
		super(ID);
		this.clientTag = clientTag;
		
		up = moveUp;
		this.viewerSpec = viewerSpec;
		if (isAllowed()) {
			viewerSpec.addSelectionChangedListener(this);
		}

		input = null;
		resetMenu();
	}

	@Override
	public void run() {
		moveSpec();
	}

	/**
	 * Move Up or Down the current spec
	 */
	private void moveSpec() {
		CatSearchSpecClient specTarget = (CatSearchSpecClient) input.getNodeObject();
		long currentPlace = specTarget.getOrdering();
		// A spec already at place 0 cannot go up.
		if (currentPlace == 0 && up) {
			return;
		}
		ITreeObject[] brothers = input.getParent().getChildren();
		// Example: with 4 siblings, a spec at ordering 3 is last, since 4 equals 3 + 1, so moving
		// down returns.
		if (brothers.length == (currentPlace + 1) && !up) {
			return;
		}
		// Example: moving up from 2 gives nextPlace 1, moving down gives 3.
		long nextPlace = 0;
		if (up) {
			nextPlace = currentPlace - 1;
		} else {
			nextPlace = currentPlace + 1;
		}
		// swap the ordering with the sibling currently at the target place
		CatSearchSpecClient brother = null;
		// Finds the sibling holding nextPlace and gives it the spec's current place; the variable
		// keeps the last sibling examined.
		for (int i = 0; i < brothers.length; i++) {
			brother = (CatSearchSpecClient) brothers[i].getNodeObject();
			if (brother.getOrdering() == nextPlace) {
				brother.setOrdering(currentPlace);
				break;
			}
		}
		// Set after the sibling so the two values swap: orderings 2 and 1 become 1 and 2.
		specTarget.setOrdering(nextPlace);
		// Both specs are saved with the system user id, 0 and the construction tag, the sibling
		// first.
		CatFactory.getInstance().saveCatSearchSpec(brother, ApplicationContext.getInstance().getSystemUserId() ,0,clientTag);
		CatFactory.getInstance().saveCatSearchSpec(specTarget, ApplicationContext.getInstance().getSystemUserId() ,0,clientTag);
		// The refresh comes before resetMenu so the enabled state matches the new place; reaching
		// 0 disables Move Up.
		viewerSpec.refresh();
		resetMenu();
	}

	public void selectionChanged(SelectionChangedEvent event) {
		logger.debug("start");

		// get the selection
		IStructuredSelection selection = (IStructuredSelection) event.getSelection();
		Object sel = selection.getFirstElement();
		if (sel instanceof ITreeObject) {
			ITreeObject tri = (ITreeObject) sel;
			if (tri.getNodeObject() instanceof CatSearchSpecClient) {
				input = tri;
				resetMenu();
				return;
			}
		}
		input = null;
		resetMenu();
	}

	/**
	 * Reset the menu to the new status
	 */
	private void resetMenu() {
		// Without permission it returns before setting text, icon or enabled state.
		if (!isAllowed())return;
		if (up) {
			this.setText("Move Up Spec");
			this.setToolTipText("Move Up a Spec");
			setImageDescriptor(Activator.getImageDescriptor("icons/SMALL/ARROWUP_SMALL.png"));
		} else {
			this.setText("Move Down Spec");
			this.setToolTipText("Move Down a Spec");
			setImageDescriptor(Activator.getImageDescriptor("icons/SMALL/ARROWDOWN_SMALL.png"));
		}
		if (input != null) {
			Long place = ((CatSearchSpecClient) input.getNodeObject()).getOrdering();
			// A spec with no ordering cannot be moved.
			if (place == null) {
				setEnabled(false);
			} else {
				long max = input.getParent().getChildren().length - 1;
				// Example: with 3 siblings max is 2; place 0 allows only down, place 2 only up,
				// and place 1 both.
				setEnabled((place > 0 && up) || (place < max && !up));
			}
		} else {
			setEnabled(false);
		}
	}
}

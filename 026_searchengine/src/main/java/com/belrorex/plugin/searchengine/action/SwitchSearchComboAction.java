/*
 * Flips the selectable flag of each selected search value and saves it. The selection listener
 * collects the tree nodes that wrap a CatSearchComboClient. resetMenu enables the action and picks
 * its label and icon from the first collected value's current state. On run every value is toggled
 * and saved through CatFactory with the system user id and the tag given at construction. The
 * saved copy replaces the node's object, and then the label and the tree are refreshed.
 */
package com.belrorex.plugin.searchengine.action;

import com.belrorex.data.cat.CatSearchComboClient;
import com.belrorex.data.factory.CatFactory;
import com.belrorex.data.pool.ClientTag;
import com.belrorex.main.Activator;
import com.belrorex.main.ApplicationContext;
import com.belrorex.main.action.BelrorexAllowedAction;
import com.belrorex.common.treetools.ITreeObject;
import com.belrorex.common.treetools.TreeViewerControler;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.SelectionChangedEvent;

/**
 * Switch the selectable status of the selected search values
 * 
 */
public class SwitchSearchComboAction extends BelrorexAllowedAction implements
		ISelectionChangedListener {
	public static final String ID = SwitchSearchComboAction.class
			.getCanonicalName();
	private static final Logger logger = Logger
			.getLogger(SwitchSearchComboAction.class);

	private TreeViewerControler viewerSpec;
	private List<ITreeObject> inputList = new ArrayList<ITreeObject>();
	/**
	 * Passed unchanged to every save.
	 */
	private ClientTag clientTag;

	public SwitchSearchComboAction(TreeViewerControler viewerSpec,ClientTag clientTag) {
		super(ID);
		this.clientTag = clientTag;

		this.viewerSpec = viewerSpec;
		if (isAllowed()) {
			viewerSpec.addSelectionChangedListener(this);
		}

		
		resetMenu();
	}

	@Override
	public void run() {
		switchSearchValue();
	}

	/**
	 * Toggle and save the selectable status of each selected search value
	 */
	private void switchSearchValue() {
		for (ITreeObject input : inputList) {
			// Each value is flipped on its own, not set to one common state: with the first
			// selectable and the second not, the label reads "Disable" yet the second becomes
			// selectable.
			if (((CatSearchComboClient) input.getNodeObject()).isSelectable()) {

				((CatSearchComboClient) input.getNodeObject())
						.setSelectable(false);
			} else {
				((CatSearchComboClient) input.getNodeObject())
						.setSelectable(true);
			}
			// The object returned by the save replaces the node's object so the tree shows the
			// saved copy; 0 is passed as given.
			CatSearchComboClient ret = CatFactory.getInstance()
					.saveCatSearchCombo(
							(CatSearchComboClient) input.getNodeObject(), ApplicationContext.getInstance().getSystemUserId(),
							0,clientTag);
			input.setNodeObject(ret);
		}
		// Recomputes the label from the first value's new state, so after a run "Disable" turns
		// into "Enable" and the reverse.
		resetMenu();
		// Refreshes the viewer so it shows the replaced node objects.
		viewerSpec.refresh();
	}

	public void selectionChanged(SelectionChangedEvent event) {
		logger.debug("start");

		// get the selection
		inputList = new ArrayList<ITreeObject>();
		IStructuredSelection selection = (IStructuredSelection) event
				.getSelection();
		for (Object sel : selection.toList()) {
			if (sel instanceof ITreeObject) {
				ITreeObject tri = (ITreeObject) sel;
				if (tri.getNodeObject() instanceof CatSearchComboClient) {
					inputList.add(tri);
				}
			}
		}
		resetMenu();
	}

	/**
	 * Reset the menu to the new status
	 */
	private void resetMenu() {
		setEnabled(isAllowed() && inputList.size() > 0);
		// isEnabled being true implies the list is non-empty, so get(0) below has an element to
		// read.
		if (isEnabled()) {

			if (((CatSearchComboClient) inputList.get(0).getNodeObject())
					.isSelectable()) {
				this.setText("Disable Search Value");
				this.setToolTipText("Disable Search Value");
				setImageDescriptor(Activator.getImageDescriptor("icons/SMALL/RED_SMALL.png"));
			} else {
				this.setText("Enable Search Value");
				this.setToolTipText("Enable Search Value");
				setImageDescriptor(Activator.getImageDescriptor("icons/SMALL/GREEN_SMALL.png"));
			}
		} else {
			// With nothing to act on, a neutral label and the green icon are shown.
			this.setText("Enable/Disable Search Value");
			this.setToolTipText("Enable/Disable Search Value");
			setImageDescriptor(Activator.getImageDescriptor("icons/SMALL/GREEN_SMALL.png"));
		}
	}
}

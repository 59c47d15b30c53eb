/*
 * Check-box toggle for the manufacturer filter that starts unchecked. Running it only refreshes
 * the tree viewer, and it works without a selection or candidate classes.
 */
package com.belrorex.plugin.catalogue.action.ext;

import com.belrorex.common.action.ext.ViewerActionAbstract;
import com.belrorex.common.treetools.TreeViewerControler;
import com.belrorex.interfaces.IClient;

import java.util.List;

import org.eclipse.jface.action.IAction;

public class FilterManufacturerAction extends ViewerActionAbstract {

	public static final String ID =  FilterManufacturerAction.class.getCanonicalName();
	public FilterManufacturerAction() {
		// AS_CHECK_BOX style gives the toggle behaviour, and the action starts in the off state.
		super(ID, null,IAction.AS_CHECK_BOX);
		setChecked(false);
	}

	/**
	 * JFace flips the checked state, so this method only has to refresh the viewer that the state
	 * applies to.
	 */
	@Override
	protected void exec() {
		((TreeViewerControler) getViewer()).refresh();
	}

	@Override
	public boolean canEnableAction(IClient selectedClient) {
		return true;
	}

	@Override
	public boolean canRunOnEmptySelection() {
		return true;
	}

	@Override
	public List<Class> getSelectableCandidateClasses() {
		return null;
	}

	@Override
	public String getMenuLabel() {
		return "Toggle on/off the Manufacturer filter";
	}

	@Override
	public String getImageString() {
		return "icons/SMALL/MANUFACTURER_SMALL.png";
	}

	@Override
	public boolean isDirtyControled() {
		return false;
	}

}

/*
 * Fully expands the manufacturer tree shown in the viewer and refreshes it. The action needs no
 * selection and declares no candidate classes.
 */
package com.belrorex.plugin.catalogue.action.ext;

import com.belrorex.common.action.ext.ViewerActionAbstract;
import com.belrorex.common.treetools.TreeViewerControler;
import com.belrorex.interfaces.IClient;
import com.belrorex.plugin.catalogue.tree.TreeManufacturerImpl;

import java.util.List;

public class FetchAllManufSupplierAction extends ViewerActionAbstract {

	public static final String ID =  FetchAllManufSupplierAction.class.getCanonicalName();

	public FetchAllManufSupplierAction() {
		super(ID);
	}

	@Override
	protected void exec() {
		// Does nothing when there is no viewer or when its input is not a TreeManufacturerImpl,
		// and this check also protects the casts below.
		if (getViewer() != null && getViewer().getInput() instanceof TreeManufacturerImpl){
			((TreeManufacturerImpl) getViewer().getInput()).fullyExpand();
			((TreeViewerControler) getViewer()).refresh();
		}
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
		// No candidate classes are declared, because the action works on the whole tree rather
		// than on a selection.
		return null;
	}

	@Override
	public String getMenuLabel() {
		return "Check All CNET Mapping";
	}

	@Override
	public String getImageString() {
		return "icons/SMALL/RED_SMALL.png";
	}

	@Override
	public boolean isDirtyControled() {
		return false;
	}

}

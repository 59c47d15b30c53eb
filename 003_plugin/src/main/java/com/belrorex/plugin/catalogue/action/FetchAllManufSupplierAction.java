/*
 * Fully expands the manufacturer tree model that is the viewer's input, then refreshes the viewer
 * so the expanded model is shown.
 */
package com.belrorex.plugin.catalogue.action;

import com.belrorex.main.Activator;
import com.belrorex.main.action.BelrorexAllowedAction;
import com.belrorex.plugin.catalogue.tree.TreeManufacturerImpl;

import org.eclipse.jface.viewers.TreeViewer;

public class FetchAllManufSupplierAction extends BelrorexAllowedAction
{
	public static final String ID = FetchAllManufSupplierAction.class.getCanonicalName();

	private TreeViewer viewerControler;

	public FetchAllManufSupplierAction(final TreeViewer _viewerControler)
	{
		super(ID);
		viewerControler = _viewerControler;
		setImageDescriptor(Activator.getImageDescriptor("icons/SMALL/RED_SMALL.png"));
		setText("Check All CNET Mapping");
		setToolTipText("Check All CNET Mapping");
	}

	/**
	 * Precondition: the viewer's input must be a TreeManufacturerImpl, otherwise the cast in run
	 * throws ClassCastException.
	 */
	@Override
	public void run()
	{
		((TreeManufacturerImpl) viewerControler.getInput()).fullyExpand();
		viewerControler.refresh();
	}

}

/*
 * Checkbox action that toggles a manufacturer filter flag and refreshes the tree viewer, with
 * debug logging around the toggle; the current state is read through getFiltered.
 */
package com.belrorex.plugin.catalogue.action;

import com.belrorex.main.Activator;
import com.belrorex.main.action.BelrorexAllowedAction;

import org.apache.log4j.Logger;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.TreeViewer;

public class FilterManufacturerAction extends BelrorexAllowedAction
{
	public static final String ID = "com.belrorex.plugin.searchengine.action.ManufacturerFilterAction";

	private static final Logger logger = Logger.getLogger(FilterManufacturerAction.class);

	private TreeViewer viewer;
	private boolean filtered;

	public FilterManufacturerAction(final TreeViewer _viewer)
	{
		super("Manufacturer Filter", IAction.AS_CHECK_BOX);
		viewer = _viewer;
		setToolTipText("Togle on/off the Manufacturer filter ");
		setImageDescriptor(Activator.getImageDescriptor("icons/SMALL/MANUFACTURER_SMALL.png"));
		// The flag starts false, matching the unchecked state of a new AS_CHECK_BOX action.
		filtered = false;
	}

	@Override
	public void run()
	{
		logger.debug("start action");
		// The flag is flipped before refresh so anything the refresh consults through getFiltered
		// sees the new state.
		filtered = !filtered;
		viewer.refresh();
		logger.debug("finished action");
	}

	public boolean getFiltered()
	{
		return filtered;
	}
}

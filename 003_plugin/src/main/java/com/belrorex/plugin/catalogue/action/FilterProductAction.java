/*
 * Checkbox action that toggles a product filter flag, exposed by getFiltered, and refreshes the
 * tree viewer after each toggle.
 */
package com.belrorex.plugin.catalogue.action;

import com.belrorex.main.Activator;
import com.belrorex.main.action.BelrorexAllowedAction;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.TreeViewer;

public class FilterProductAction extends BelrorexAllowedAction
{
	public static final String ID = "com.belrorex.plugin.searchengine.action.ProductFilterAction";

	private TreeViewer viewer;
	private boolean filtered;

	public FilterProductAction(final TreeViewer _viewer)
	{
		super("Product Filter", IAction.AS_CHECK_BOX);
		viewer = _viewer;
		setToolTipText("Togle on/off the Product filter ");
		setImageDescriptor(Activator.getImageDescriptor("icons/SMALL/PRODUCT_SMALL.png"));
		// Starts unfiltered, matching the unchecked state of a new AS_CHECK_BOX action.
		filtered = false;
	}

	@Override
	public void run()
	{
		// The flag is flipped before refresh so the refresh sees the new value.
		filtered = !filtered;
		viewer.refresh();
	}

	public boolean getFiltered()
	{
		return filtered;
	}
}

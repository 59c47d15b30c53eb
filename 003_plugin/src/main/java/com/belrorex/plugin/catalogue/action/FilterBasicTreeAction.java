/*
 * Checkbox action that flips a boolean flag for the basic tree, exposed through getFiltered, and
 * refreshes the viewer after each flip.
 */
package com.belrorex.plugin.catalogue.action;

import com.belrorex.main.Activator;
import com.belrorex.main.action.BelrorexAllowedAction;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.TreeViewer;

public class FilterBasicTreeAction extends BelrorexAllowedAction
{
	public static final String ID = "com.belrorex.plugin.searchengine.action.BasicTreeFilterAction";

	private TreeViewer viewer;
	private boolean filtered;

	public FilterBasicTreeAction(final TreeViewer _viewer)
	{
		// The label and the AS_CHECK_BOX style go to the superclass; filtered starts false,
		// matching an unchecked box.
		super("BasicTree Filter", IAction.AS_CHECK_BOX);
		viewer = _viewer;
		setToolTipText("Togle on/off the BasicTree filter ");
		setImageDescriptor(Activator.getImageDescriptor("icons/SMALL/CATALOG_SMALL.png"));
		filtered = false;
	}

	@Override
	public void run()
	{
		// The flag is flipped first, so anything the refresh consults through getFiltered already
		// sees the new value.
		filtered = !filtered;
		viewer.refresh();
	}

	public boolean getFiltered()
	{
		return filtered;
	}
}

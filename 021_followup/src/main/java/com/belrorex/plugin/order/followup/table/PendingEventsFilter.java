/*
 * Viewer filter that accepts every element, so installing it hides no event row.
 */
package com.belrorex.plugin.order.followup.table;

import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerFilter;

public class PendingEventsFilter extends ViewerFilter{

	@Override
	public boolean select(Viewer viewer, Object parentElement, Object element) {
		return true;
	}

}

/*
 * Orders tree nodes by their names, ignoring case, for a viewer's sorting.
 */
package com.belrorex.common.treetools;

import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerComparator;

/**
 * Sorts tree nodes by name, case ignored.
 */
public class TreeObjectComparator extends ViewerComparator {

	@Override
	public int compare(Viewer viewer, Object e1, Object e2) {
		// Both elements are cast, so both must be tree nodes.
		return ((ITreeObject) e1).getName().compareToIgnoreCase(((ITreeObject) e2).getName());
	}
}

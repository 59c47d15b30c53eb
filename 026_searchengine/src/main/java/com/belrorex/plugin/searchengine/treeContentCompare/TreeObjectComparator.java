/*
 * Sorts viewer elements by ITreeObject name, ignoring case, so "apple" comes before "Banana".
 */
package com.belrorex.plugin.searchengine.treeContentCompare;

import com.belrorex.common.treetools.ITreeObject;

import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerComparator;

public class TreeObjectComparator extends ViewerComparator {

	@Override
	public int compare(Viewer viewer, Object e1, Object e2) {

		return ((ITreeObject) e1).getName().compareToIgnoreCase(((ITreeObject) e2).getName());

	}

}

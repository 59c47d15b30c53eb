/*
 * Orders sibling nodes in a JFace viewer: search-spec nodes by their numeric ordering,
 * search-combo nodes by combo value name, and any other pair as equal.
 */
package com.belrorex.plugin.searchengine.treeContentCompare;

import com.belrorex.common.treetools.ITreeObject;
import com.belrorex.data.cat.CatSearchComboClient;
import com.belrorex.data.cat.CatSearchSpecClient;
import com.belrorex.service.exception.FetchException;

import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerComparator;

public class SearchSpecTreeObjectComparator extends ViewerComparator {

	@Override
	public int compare(Viewer viewer, Object e1, Object e2) {

		// Only e1's node type picks the branch, and e2 is cast to the same class, so a mixed pair
		// raises ClassCastException.
		if (((ITreeObject) e1).getNodeObject() instanceof CatSearchSpecClient) {
			Long e1Ordering = ((CatSearchSpecClient) ((ITreeObject) e1).getNodeObject()).getOrdering();
			Long e2Ordering = ((CatSearchSpecClient) ((ITreeObject) e2).getNodeObject()).getOrdering();
			// Null orderings sort first: null against 5 gives -1, 5 against null gives 1, and two
			// nulls are equal.
			if (e1Ordering == null)
				return e2Ordering == null ? 0 : -1;
			if (e2Ordering == null)
				return 1;
			// Example: orderings 3 and 7 give -4, so 3 sorts first.
			return e1Ordering.intValue() - e2Ordering.intValue();
		} else if (((ITreeObject) e1).getNodeObject() instanceof CatSearchComboClient) {
			try {
				return ((CatSearchComboClient) ((ITreeObject) e1).getNodeObject()).getCatComboValue().getName()
						.compareTo(((CatSearchComboClient) ((ITreeObject) e2).getNodeObject()).getCatComboValue()
								.getName());
			} catch (FetchException ex) {
				return 0;
			}
		}
		return 0;
	}

}

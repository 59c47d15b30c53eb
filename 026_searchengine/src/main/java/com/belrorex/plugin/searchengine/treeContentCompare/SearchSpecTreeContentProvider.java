/*
 * Feeds a JFace tree viewer with ITreeObject children and hides search-combo nodes whose combo
 * value's spec is marked full-text. getElements, getChildren and hasChildren share one goodChild
 * test, so whether a node can expand matches what getChildren would return.
 */
package com.belrorex.plugin.searchengine.treeContentCompare;

import com.belrorex.common.treetools.ITreeObject;
import com.belrorex.data.cat.CatSearchComboClient;
import com.belrorex.service.exception.FetchException;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.Viewer;

public class SearchSpecTreeContentProvider implements ITreeContentProvider {

	public Object[] getChildren(Object parentElement) {
		return lesChildren((ITreeObject) parentElement);
	}

	public Object getParent(Object element) {
		return ((ITreeObject) element).getParent();
	}

	/**
	 * Returns true on the first visible child. A node whose children are all hidden full-text
	 * combos gets no expand arrow.
	 */
	public boolean hasChildren(Object element) {
		ITreeObject treeObject = (ITreeObject) element;
		for (Object leTree : treeObject.getChildren()) {
			ITreeObject node = (ITreeObject) leTree;
			if (goodChild(node)) {
				return true;
			}

		}
		return false;
	}

	public Object[] getElements(Object inputElement) {
		return lesChildren((ITreeObject) inputElement);
	}

	public void dispose() {
		// nothing to do
	}

	public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
		viewer.refresh();
	}

	private Object[] lesChildren(ITreeObject treeObject) {
		List<ITreeObject> listRet = new ArrayList<ITreeObject>();
		for (Object leTree : treeObject.getChildren()) {
			ITreeObject node = (ITreeObject) leTree;
			if (goodChild(node)) {
				listRet.add(node);
			}

		}
		return listRet.toArray();
	}

	/**
	 * Every node that is not a CatSearchComboClient is shown. A combo whose value or spec cannot
	 * be fetched is hidden just like a full-text one, because the FetchException branch also
	 * returns false.
	 */
	private boolean goodChild(ITreeObject node) {

		if (node.getNodeObject() instanceof CatSearchComboClient) {
			// Full text values are hidden
			try {
				if (((CatSearchComboClient) node.getNodeObject()).getCatComboValue().getCatSpec().isFullTextValue())
					return false;
			} catch (FetchException e) {
				return false;
			}
		}

		return true;
	}

}

/*
 * Feeds a JFace tree viewer with the children of ITreeObject nodes and lists only spec values
 * flagged as newly imported. getElements, getChildren and hasChildren share goodChild, so a node
 * can expand exactly when getChildren would return something.
 */
package com.belrorex.plugin.searchengine.treeContentCompare;

import com.belrorex.common.treetools.ITreeObject;
import com.belrorex.data.cat.CatSpecValueClient;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.Viewer;

public class SpecValuesTreeContentProvider implements ITreeContentProvider {

	public Object[] getChildren(Object parentElement) {
		return lesChildren((ITreeObject) parentElement);
	}

	public Object getParent(Object element) {
		return ((ITreeObject) element).getParent();
	}

	/**
	 * Returns at the first newly imported child without building the list.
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
	 * Every child's node object is cast to CatSpecValueClient, so only spec-value nodes may sit
	 * below the input; any other type raises ClassCastException.
	 */
	private boolean goodChild(ITreeObject node) {

		return ((CatSpecValueClient) node.getNodeObject()).isNewImportedSpecValue();
	}

}

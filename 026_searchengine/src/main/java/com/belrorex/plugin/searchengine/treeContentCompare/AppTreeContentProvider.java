/*
 * Supplies a JFace tree viewer with the children of ITreeObject nodes, keeping only search-rule
 * nodes and app-tree nodes of type "tree" or "onglet". getElements, getChildren and hasChildren
 * all pass each child through the same goodChild test, so a node shows an expand arrow only when
 * getChildren would list at least one child. The lastNodeFilter flag, set by a constructor or
 * setAppTreeFilter, also drops app-tree nodes whose isLastNode is false. The flag is read on every
 * goodChild call, so the viewer must be refreshed for a change to show.
 */
package com.belrorex.plugin.searchengine.treeContentCompare;

import com.belrorex.common.treetools.ITreeObject;
import com.belrorex.data.cat.CatAppTreeClient;
import com.belrorex.data.cat.CatSearchRuleClient;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.Viewer;

public class AppTreeContentProvider implements ITreeContentProvider {

	// Use last node to choose node to show in tree
	private boolean lastNodeFilter = false;

	public AppTreeContentProvider(boolean filterNode) {
		lastNodeFilter = filterNode;
	}

	public AppTreeContentProvider() {
		lastNodeFilter = false;
	}

	public Object[] getChildren(Object parentElement) {
		return lesChildren((ITreeObject) parentElement);
	}

	public Object getParent(Object element) {
		return ((ITreeObject) element).getParent();
	}

	public boolean hasChildren(Object element) {
		ITreeObject treeObject = (ITreeObject) element;
		// Stops at the first accepted child instead of building the whole filtered list.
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

	/**
	 * Refreshing re-reads the children from the new input; oldInput is not used.
	 */
	public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
		viewer.refresh();
	}

	// Use last node to choose node to show in tree
	public void setAppTreeFilter(boolean filterNode) {
		lastNodeFilter = filterNode;
	}

	public boolean isAppTreeFiltered() {
		return lastNodeFilter;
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
	 * Search-rule nodes are accepted before the lastNodeFilter check, so the flag never hides
	 * them. An app-tree node that passes the filter is still rejected unless its type is "tree" or
	 * "onglet". Any other node object type returns false.
	 */
	private boolean goodChild(ITreeObject node) {
		if (node.getNodeObject() instanceof CatSearchRuleClient) {
			return true;
		}

		if (node.getNodeObject() instanceof CatAppTreeClient) {
			String type = ((CatAppTreeClient) node.getNodeObject()).getTypeTree();

			// If use last node to choose node to show in tree
			if (lastNodeFilter && !((CatAppTreeClient) node.getNodeObject()).isLastNode())
				return false;

			// These nodes have childs
			if (type.equals("tree") || type.equals("onglet"))
				return true;
		}
		return false;
	}
}

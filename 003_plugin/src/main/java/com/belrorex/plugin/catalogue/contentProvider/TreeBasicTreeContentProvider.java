/*
 * Supplies JFace tree viewers with ITreeObject nodes, hiding some children by the type of their
 * node object. getElements, getChildren and hasChildren all run each child through goodChild, so
 * the expand arrow a node shows always agrees with the children it would list. The appTreeFilter
 * flag is read again on every call, so a change takes effect only when the viewer next asks for
 * content.
 */
package com.belrorex.plugin.catalogue.contentProvider;

import com.belrorex.common.treetools.ITreeObject;
import com.belrorex.data.cat.CatProductClient;
import com.belrorex.data.cat.CatTreeMapClient;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.Viewer;

public class TreeBasicTreeContentProvider implements ITreeContentProvider {

	/**
	 * When true, CatTreeMapClient nodes are left out as well as product nodes; false by default,
	 * so tree map nodes show until the setter is called.
	 */
	private boolean appTreeFilter=false;

	public Object[] getChildren(Object parentElement) {
		return lesChildren(((ITreeObject) parentElement));
	}
	@Override
	public Object getParent(Object element) {
		return ((ITreeObject)element).getParent();
	}
	@Override
	public boolean hasChildren(Object element) {
		
		// Stops at the first visible child, so a node whose children are all products reports no
		// children and shows no expand arrow.
		for (Object leTree : ((ITreeObject)element).getChildren()) {
			if(goodChild((ITreeObject)leTree)) {
				return Boolean.TRUE;
			}
		}
		return Boolean.FALSE;
	}
	@Override
	public Object[] getElements(Object inputElement) {
		return lesChildren((ITreeObject)inputElement);
	}
	@Override
	public void dispose() {

	}
	@Override
	public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {

	}
	public void setAppTreeFilter(boolean filter) {
		this.appTreeFilter=filter;
	}
	public boolean isAppTreeFiltered() {
		return this.appTreeFilter;
	}

	/**
	 * Builds a fresh array of only the visible children, keeping their order; a node with no
	 * children, or only hidden ones, gives an empty array.
	 */
	private Object[] lesChildren(ITreeObject t){
		List<ITreeObject> listRet = new ArrayList<ITreeObject>();
		for (Object leTree : t.getChildren()) {
			if(goodChild((ITreeObject)leTree)) {
				listRet.add((ITreeObject)leTree);
			}
		}
		return listRet.toArray();
	}

	/**
	 * Tree map nodes are shown only when the app tree filter is off; product nodes are never shown.
	 */
	private boolean goodChild(ITreeObject t) {
		if(t.getNodeObject() instanceof CatTreeMapClient) {
			return appTreeFilter==Boolean.FALSE;
		}
		// Any other node object is shown, including a null one, since instanceof is false for
		// null.
		return !(t.getNodeObject() instanceof CatProductClient);
	}

}

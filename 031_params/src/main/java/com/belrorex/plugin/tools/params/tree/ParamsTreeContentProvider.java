/*
 * Gives a JFace tree viewer its structure by casting every element to ITreeObject and passing the
 * children, parent and has-children questions to it. The input's own children become the top-level
 * rows, and a change of input refreshes the viewer.
 */
package com.belrorex.plugin.tools.params.tree;

import com.belrorex.common.treetools.ITreeObject;

import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.Viewer;

public class ParamsTreeContentProvider implements ITreeContentProvider {

	@Override
	public Object[] getChildren(Object parentElement) {
		return lesChildren((ITreeObject)parentElement);
	}

	@Override
	public Object getParent(Object element) {
		return ((ITreeObject)element).getParent();
	}

	@Override
	public boolean hasChildren(Object element) {
		return ((ITreeObject)element).hasChildren();
	}

	@Override
	public Object[] getElements(Object inputElement) {
		// The input object is not shown as a row itself; only its children are, so a root model
		// passed as input stays hidden.
		return lesChildren((ITreeObject) inputElement);
	}

	@Override
	public void dispose() {
	}

	@Override
	public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
		viewer.refresh();
	}

	private Object[] lesChildren(ITreeObject treeObject) {
		return treeObject.getChildren();
	}
}

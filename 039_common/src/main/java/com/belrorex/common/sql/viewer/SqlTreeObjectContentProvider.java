package com.belrorex.common.sql.viewer;

import java.util.Collection;

import org.eclipse.jface.viewers.ITreeContentProvider;

/**
 * Content of a tree of SqlNodeData: the input's children, read when a node is opened. A collection
 * input gives its elements.
 */
public class SqlTreeObjectContentProvider implements ITreeContentProvider {

	@Override
	public Object[] getElements(Object input) {
		if (input instanceof Collection)
			return ((Collection<?>) input).toArray();
		return getChildren(input);
	}

	@Override
	public Object[] getChildren(Object element) {
		if (!(element instanceof SqlNodeData))
			return new Object[0];
		SqlNodeData node = (SqlNodeData) element;
		node.expandNode();
		return node.getChildren().toArray();
	}

	@Override
	public Object getParent(Object element) {
		return element instanceof SqlNodeData ? ((SqlNodeData) element).getParent() : null;
	}

	@Override
	public boolean hasChildren(Object element) {
		return element instanceof SqlNodeData && ((SqlNodeData) element).hasChildren();
	}
}

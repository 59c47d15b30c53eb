/*
 * Turns a viewer's input into rows and walks tree nodes. getElements flattens a collection or
 * array, or opens an ITreeObject root to its children. getChildren, getParent and hasChildren
 * answer only for ITreeObject nodes, so any other element is a leaf with no parent.
 */
package com.belrorex.common.tools;

import com.belrorex.common.treetools.ITreeObject;
import com.belrorex.common.utils.SingletonProviderGeneric;

import java.util.Collection;

import org.eclipse.jface.viewers.ITreeContentProvider;

/**
 * Content of lists, tables, combos and trees: the elements of a collection or array input, and
 * the children of tree nodes (ITreeObject).
 */
public class BelrorexContentProviderSGA implements ITreeContentProvider {

	protected BelrorexContentProviderSGA() {
	}

	/**
	 * The instance comes from SingletonProviderGeneric, keyed on this class and its class loader.
	 */
	public static BelrorexContentProviderSGA getInstance() {
		return (BelrorexContentProviderSGA) SingletonProviderGeneric.getAppInstance4Class(BelrorexContentProviderSGA.class,
				BelrorexContentProviderSGA.class.getClassLoader());
	}

	@Override
	public Object[] getElements(Object input) {
		if (input instanceof Collection)
			return ((Collection<?>) input).toArray();
		if (input instanceof Object[])
			return (Object[]) input;
		if (input instanceof ITreeObject)
			return ((ITreeObject) input).getChildren();
		// Any other non-null input is shown as a single row, and a null input as no rows.
		return input == null ? new Object[0] : new Object[] { input };
	}

	@Override
	public Object[] getChildren(Object parent) {
		return parent instanceof ITreeObject ? ((ITreeObject) parent).getChildren() : new Object[0];
	}

	@Override
	public Object getParent(Object element) {
		return element instanceof ITreeObject ? ((ITreeObject) element).getParent() : null;
	}

	@Override
	public boolean hasChildren(Object element) {
		return element instanceof ITreeObject && ((ITreeObject) element).hasChildren();
	}
}

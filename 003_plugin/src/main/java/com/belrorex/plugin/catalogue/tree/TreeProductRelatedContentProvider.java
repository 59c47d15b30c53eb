/*
 * Supplies a JFace tree viewer with ITreeObject nodes and filters some children by the type of
 * their node object. When the input is a CatProductLocalClient, the top level shows only its
 * CatBasicTreeClient children. Below the top, a CatProductLocalClient node shows only its
 * CustProjectClient children, and hasChildren applies that same test so the expand arrows match.
 * Other nodes pass their children through unchanged. Every method casts its argument to
 * ITreeObject, so the viewer must be given only such objects.
 */
package com.belrorex.plugin.catalogue.tree;

import com.belrorex.common.treetools.ITreeObject;
import com.belrorex.data.cat.CatBasicTreeClient;
import com.belrorex.data.cat.CatProductLocalClient;
import com.belrorex.data.cust.CustProjectClient;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.Viewer;

public class TreeProductRelatedContentProvider implements ITreeContentProvider {

	
	@Override
	public void dispose() {
		
	}

	@Override
	public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
	}

	@Override
	public Object[] getElements(Object inputElement) {
		// Example: if a local product input has one basic-tree child and one project child, only
		// the basic-tree child is returned here.
		if (((ITreeObject) inputElement).getNodeObject() instanceof CatProductLocalClient) {
			ITreeObject[] tmp = ((ITreeObject) inputElement).getChildren();
			List<ITreeObject> children = new ArrayList<ITreeObject>();
			for (int i=0;i<tmp.length;i++) {
				if (tmp[i].getNodeObject() instanceof CatBasicTreeClient) {
					children.add(tmp[i]);
				}
			}
			return children.toArray();
		} else {
			return ((ITreeObject) inputElement).getChildren();
		}

	}

	@Override
	public Object[] getChildren(Object parentElement) {
		// The same CatProductLocalClient type is filtered the other way here: as an inner node it
		// keeps its project children, not its basic-tree ones.
		if (((ITreeObject) parentElement).getNodeObject() instanceof CatProductLocalClient) {
			ITreeObject[] tmp = ((ITreeObject) parentElement).getChildren();
			List<ITreeObject> children = new ArrayList<ITreeObject>();
			for (int i=0;i<tmp.length;i++) {
				if (tmp[i].getNodeObject() instanceof CustProjectClient) {
					children.add(tmp[i]);
				}
			}
			return children.toArray();
		} else if (((ITreeObject) parentElement).getNodeObject() instanceof CatBasicTreeClient) {
			// A basic-tree node keeps all its children, copied into a new array rather than
			// returning the node's own array.
			ITreeObject[] tmp = ((ITreeObject) parentElement).getChildren();
			List<ITreeObject> children = new ArrayList<ITreeObject>();
			for (int i=0;i<tmp.length;i++) {
				children.add(tmp[i]);
			}
			return children.toArray();
		} else {
			return ((ITreeObject) parentElement).getChildren();
		}
	}

	@Override
	public Object getParent(Object element) {
		return (((ITreeObject) element).getParent());
	}

	@Override
	public boolean hasChildren(Object element) {
		// This checks for the same CustProjectClient children that getChildren keeps.
		if (((ITreeObject) element).getNodeObject() instanceof CatProductLocalClient) {
			ITreeObject[] children = ((ITreeObject) element).getChildren();
			for (int i=0;i<children.length;i++) {
				if (children[i].getNodeObject() instanceof CustProjectClient) {
					return (true);
				}
			}
			return false;
		} else {
			// Other nodes answer from their own hasChildren, not by loading children.
			return (((ITreeObject) element).hasChildren());
		}
	}

}

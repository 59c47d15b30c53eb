/*
 * Feeds a product tree from tree nodes, with two optional filters that getElements applies only to
 * the top-level children. Deeper levels come back unfiltered through getChildren. The filter flags
 * are plain fields, so a change takes effect the next time the viewer asks for elements, for
 * example on refresh.
 */
package com.belrorex.plugin.order.quotation.tool.tree;

import com.belrorex.data.cat.CatProductLocalClient;
import com.belrorex.common.treetools.ITreeObject;
import com.belrorex.service.exception.FetchException;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;
import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.Viewer;

public class TreeProductContentProvider implements ITreeContentProvider {

	private static final Logger logger = Logger.getLogger(TreeProductContentProvider.class);
	private boolean hide0Stock = false;
	private boolean pushOnly = false;
	
	public Object[] getChildren(Object parentElement) {
		return ((ITreeObject) parentElement).getChildren();
	}

	public Object getParent(Object element) {
		return ((ITreeObject) element).getParent();
	}

	public boolean hasChildren(Object element) {
		return ((ITreeObject) element).hasChildren();
	}

	public Object[] getElements(Object inputElement) {

		// With both flags off, the input's children are returned as they are.
		if (this.hide0Stock || this.pushOnly) {
			ITreeObject[] treeProds = ((ITreeObject) inputElement).getChildren();
			List<ITreeObject> newList = new ArrayList<ITreeObject>();
			for (ITreeObject treeProd : treeProds) {
				// Nodes that do not hold a local product always stay in the list.
				if(treeProd.getNodeObject() instanceof CatProductLocalClient){
					CatProductLocalClient product = (CatProductLocalClient)treeProd.getNodeObject();
					try {

						if (this.hide0Stock){
							// Zero or negative stock hides the node: 0 available is dropped, 1 is
							// kept. If the stock cannot be fetched, the error is logged and the
							// node stays.
							if (product.getCatProduct().getQuantityAvail() <= 0)
								continue;
						}
					} catch (FetchException e) {
						logger.error(e.getMessage(), e);
					}

					if (this.pushOnly){
						if (product.isPushed()){
							continue;
						}
					}
				}
				newList.add(treeProd);
			}
			return newList.toArray();
		} 

		return ((ITreeObject) inputElement).getChildren();

	}

	public void dispose() {
		//NOTHING
	}

	public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
		//NOTHING
	}

	public boolean isHide0Stock() {
		return hide0Stock;
	}

	public void setHide0Stock(boolean _hide0Stock) {
		this.hide0Stock = _hide0Stock;
	}

	public boolean isPushOnly() {
		return pushOnly;
	}

	public void setPushOnly(boolean _pushOnly) {
		this.pushOnly = _pushOnly;
	}
}

/*
 * Supplies a JFace tree with the children of tree-object nodes, and narrows account nodes down to
 * their project children. getChildren and getElements share one account filter, which uses each
 * project's status id and the showClosed flag. Other nodes pass their children through. The flag
 * is the only state, and a change to it affects only the viewer's later calls, since the provider
 * keeps no reference to the viewer.
 */
package com.belrorex.plugin.crm.customer.tool;

import com.belrorex.common.treetools.ITreeObject;
import com.belrorex.data.cust.CustAccountClient;
import com.belrorex.data.cust.CustProjectClient;
import com.belrorex.service.exception.FetchException;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.Viewer;

public class TreeProjectContentProvider implements ITreeContentProvider {

	/**
	 * When false, account nodes show only projects whose status id is 1. When true, every project
	 * child is shown.
	 */
	private boolean showClosed;
	
	public void dispose() {
	}
	
	public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
	}
	public Object[] getChildren(Object parentElement) {
		
		// Every element is cast to ITreeObject, so the viewer's input must be built from tree
		// objects only.
		if(((ITreeObject)parentElement).getNodeObject() instanceof CustAccountClient){
			// filter projects
			ITreeObject tmp[] = ((ITreeObject)parentElement).getChildren();
			List<ITreeObject> children = new ArrayList<ITreeObject>();
			for(int i=0;i<tmp.length;i++)
				if(tmp[i].getNodeObject() instanceof CustProjectClient){
					try{
						if(((CustProjectClient)tmp[i].getNodeObject()).getLuProjectStatut().getProjectStatutId() == 1){
							children.add(tmp[i]);
						} else if (showClosed) {
							children.add(tmp[i]);
						}
					} catch (FetchException e1) {
						children.add(tmp[i]);
					}
				}
			return children.toArray();
		} else if(((ITreeObject)parentElement).getNodeObject() instanceof CustProjectClient){
			// Project nodes return a fresh array that holds every child, unfiltered.
			ITreeObject tmp[] = ((ITreeObject)parentElement).getChildren();
			List<ITreeObject> children = new ArrayList<ITreeObject>();
			for(int i=0;i<tmp.length;i++)
					children.add(tmp[i]);
			return children.toArray();
		}
		else{
			return ((ITreeObject)parentElement).getChildren();
		}
				
	}
	
	public Object getParent(Object element) {
		return ((ITreeObject)element).getParent();
	}
	
	public boolean hasChildren(Object element) {
		
		// Counts any project child whatever its status, so the answer does not depend on
		// showClosed.
		if(((ITreeObject)element).getNodeObject() instanceof CustAccountClient){
			ITreeObject[] children = ((ITreeObject)element).getChildren();
			for(int i=0;i<children.length;i++)
				if(children[i].getNodeObject() instanceof CustProjectClient){
					return true;
				}
			return false;
		}
		else
			return ((ITreeObject)element).hasChildren();
		
	}
	
	/**
	 * Applies the same account filter as getChildren, here for the top-level elements. Any other
	 * input returns its children unfiltered.
	 */
	public Object[] getElements(Object inputElement) {
		if(((ITreeObject)inputElement).getNodeObject() instanceof CustAccountClient){
			// filter projects
			ITreeObject tmp[] = ((ITreeObject)inputElement).getChildren();
			List<ITreeObject> children = new ArrayList<ITreeObject>();
			for(int i=0;i<tmp.length;i++)
				if(tmp[i].getNodeObject() instanceof CustProjectClient){
					try{
						if(((CustProjectClient)tmp[i].getNodeObject()).getLuProjectStatut().getProjectStatutId() == 1){
							children.add(tmp[i]);
						} else if (showClosed) {
							children.add(tmp[i]);
						}
					} catch (FetchException e1) {
						children.add(tmp[i]);
					}
				}
					
			return children.toArray();
		}
		else
			return ((ITreeObject)inputElement).getChildren();
	}

	public boolean isShowClosed() {
		return showClosed;
	}

	public void setShowClosed(boolean checked) {
		this.showClosed = checked;
	}

}

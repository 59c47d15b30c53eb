/*
 * Declares a workbench view that fills a context menu for a given structured selection.
 */
package com.belrorex.plugin.order.quotation.views;

import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.ui.IViewPart;

public interface IBelrorexView  extends IViewPart{
	public void fillContextMenu(IMenuManager menuManager, IStructuredSelection selection); 
}

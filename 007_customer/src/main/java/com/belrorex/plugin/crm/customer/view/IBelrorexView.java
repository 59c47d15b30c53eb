/*
 * Contract for views that can be refreshed and can fill a context menu for a tree node.
 */
package com.belrorex.plugin.crm.customer.view;

import com.belrorex.common.treetools.ITreeObject;

import org.eclipse.jface.action.IMenuManager;
import org.eclipse.ui.IViewPart;

public interface IBelrorexView extends IViewPart {

	void refresh();

	void fillContextMenu(IMenuManager menuManager, ITreeObject treeObject);

}

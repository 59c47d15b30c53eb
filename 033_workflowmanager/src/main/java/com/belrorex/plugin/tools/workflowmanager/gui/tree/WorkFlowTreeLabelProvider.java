/*
 * Adds icons for order statuses on top of the inherited colors and font. Each LuOrderStatutClient
 * gets one of four icons. The choice depends on its id, on whether another status in
 * WorkFlowTreeImplSGS.getOrderStatuts names it as next valid status, and on whether it names
 * itself. Other elements get no image.
 */
package com.belrorex.plugin.tools.workflowmanager.gui.tree;

import com.belrorex.plugin.tools.workflowmanager.gui.tree.node.WorkFlowTreeImplSGS;

public class WorkFlowTreeLabelProvider extends WorkFlowTreeColorAdapter {
	
	private static final org.eclipse.swt.graphics.Image  ORDER_STATUT_IMG       = com.belrorex.common.images.utils.ImagesResourcesManager.getImage("icons/SMALL/STATUT_SMALL.png");
	private static final org.eclipse.swt.graphics.Image  ENTRY_ORDER_STATUT_IMG       = com.belrorex.common.images.utils.ImagesResourcesManager.getImage("icons/SMALL/FORWARD_SMALL.png");
	private static final org.eclipse.swt.graphics.Image  ERROR_IMG                = com.belrorex.common.images.utils.ImagesResourcesManager.getImage("icons/SMALL/STOP_SMALL.png");
	private static final org.eclipse.swt.graphics.Image  END_IMG                = com.belrorex.common.images.utils.ImagesResourcesManager.getImage("icons/SMALL/FINISH_SMALL.png");

	

	public WorkFlowTreeLabelProvider() {
		super();
	}

	@Override
	public org.eclipse.swt.graphics.Image getImage(Object element) {
		if (element instanceof com.belrorex.data.lu.LuOrderStatutClient) {
			return manageInstanceOfLuOrderStatutClient((com.belrorex.data.lu.LuOrderStatutClient) element);
		}
		return null;
	}

	/**
	 * The checks run in order and the first match wins. Id 1 gives the error icon, then a status
	 * no listed entry leads to gives the entry icon, then one whose next valid id equals its own
	 * gives the end icon. Otherwise the plain status icon is used. For example, id 5 with next 5,
	 * reached from id 4, shows END_IMG.
	 */
	private org.eclipse.swt.graphics.Image manageInstanceOfLuOrderStatutClient(com.belrorex.data.lu.LuOrderStatutClient element) {
		com.belrorex.data.lu.LuOrderStatutClient orderStatut = element;
		if (orderStatut.getOrderStatutId().equals(new Long(1)))
			return ERROR_IMG;
		if (!isNotAnEntry(orderStatut))
			return ENTRY_ORDER_STATUT_IMG;
		if (orderStatut.getOrderStatutId().equals(orderStatut.getNextValidOrderStatutId()))
			return END_IMG;
			
		return ORDER_STATUT_IMG;
	}

	/**
	 * Returns true as soon as any listed status has this id as its next valid id. It scans the
	 * whole list on every image request.
	 */
	private boolean isNotAnEntry(com.belrorex.data.lu.LuOrderStatutClient element) {
		Long id = element.getOrderStatutId();
		java.util.List<com.belrorex.data.lu.LuOrderStatutClient> statuts = WorkFlowTreeImplSGS.getInstance().getOrderStatuts();
		
		for(com.belrorex.data.lu.LuOrderStatutClient statut : statuts)
			if (id.equals(statut.getNextValidOrderStatutId()))
				return true;
		return false;
	}
	
	@Override
	protected void finalize() throws Throwable {
		super.finalize();
	}

}

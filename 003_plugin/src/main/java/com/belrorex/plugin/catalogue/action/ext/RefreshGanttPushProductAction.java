/*
 * Rebuilds and repaints a push-product Gantt view on demand, with no selection needed. The view
 * comes from the constructor or from setGanttPushProductGui. It must be set before exec runs,
 * because the no-argument constructor leaves it null. The action is restricted to the Catalogue
 * perspective id.
 */
package com.belrorex.plugin.catalogue.action.ext;

import com.belrorex.common.action.ext.ViewerActionAbstract;
import com.belrorex.interfaces.IClient;
import com.belrorex.plugin.catalogue.gui.GanttPushProductGui;
import com.belrorex.plugin.catalogue.perspective.Catalogue;

import java.util.ArrayList;
import java.util.List;

public class RefreshGanttPushProductAction extends ViewerActionAbstract {

	public static final String ID = RefreshGanttPushProductAction.class.getCanonicalName();
	
	private GanttPushProductGui gui;

	/**
	 * Built once in the constructor and returned as is by getRestrictedPerspectiveIds.
	 */
	private List<String> restrictedPerspectives;
	public RefreshGanttPushProductAction() {
		this(null);
	}

	public RefreshGanttPushProductAction(GanttPushProductGui _gui) {
		super(ID);
		gui = _gui;
		restrictedPerspectives = new ArrayList<>();
		restrictedPerspectives.add(Catalogue.ID);
	}

	public void setGanttPushProductGui(GanttPushProductGui _gui) {
		gui = _gui;
	}

	@Override
	protected void exec() {
		// buildGantt runs first so that repaint shows the rebuilt chart.
		gui.buildGantt();
		gui.repaint();
	}

	@Override
	public boolean canEnableAction(IClient selectedClient) {
		return true;
	}
	
	@Override
	public boolean canRunOnEmptySelection() {
		return true;
	}

	@Override
	public List<Class> getSelectableCandidateClasses() {
		return null;
	}

	@Override
	public String getMenuLabel() {
		return "Refresh Gantt";
	}
	
	@Override
	public String getImageString() {
		return "icons/SMALL/REFRESH_SMALL.png";
	}

	@Override
	public boolean isDirtyControled() {
		return false;
	}

	@Override
	public List<String> getRestrictedPerspectiveIds() {
		return restrictedPerspectives;
	}

}

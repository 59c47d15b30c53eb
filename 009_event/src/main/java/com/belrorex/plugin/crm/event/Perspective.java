package com.belrorex.plugin.crm.event;

import com.belrorex.common.dirtytools.IDirtyState;
import com.belrorex.plugin.crm.event.views.EventPlanner;

import org.eclipse.ui.IPageLayout;
import org.eclipse.ui.IPerspectiveFactory;

/**
 * This class is the class responsible of constructing the event perspective
 * 
 */
public class Perspective implements IPerspectiveFactory, IDirtyState
{
	
	/**
	 * Creates the initial layout.
	 * 
	 * @param layout the layout
	 */
	@Override
	public void createInitialLayout(IPageLayout layout)
	{
		// Only the event planner is shown. The editor area is hidden but still serves as the
		// anchor the planner view is placed against.
		layout.setEditorAreaVisible(false);
		layout.setFixed(false);

		layout.addView(
				EventPlanner.class.getCanonicalName(),
				IPageLayout.LEFT,
				0.5f,
				IPageLayout.ID_EDITOR_AREA);
	}
	
	/**
	 * Dirty.
	 */
	@Override
	public void dirty()
	{
	}
	
	/**
	 * Clean.
	 */
	@Override
	public void clean()
	{
	}
	
	/**
	 * Checks if is dirty.
	 * 
	 * @return true, if is dirty
	 */
	@Override
	public boolean isDirty()
	{
		// dirty() and clean() do nothing, so this perspective always reports itself as clean.
		return false;
	}

}

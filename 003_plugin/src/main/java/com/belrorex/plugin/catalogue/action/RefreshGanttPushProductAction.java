/*
 * Rebuilds the Gantt content of a GanttPushProductGui and repaints it.
 */
package com.belrorex.plugin.catalogue.action;

import com.belrorex.main.Activator;
import com.belrorex.main.action.BelrorexAllowedAction;
import com.belrorex.plugin.catalogue.gui.GanttPushProductGui;

public class RefreshGanttPushProductAction extends BelrorexAllowedAction
{
	public static final String			ID		= RefreshGanttPushProductAction.class.getCanonicalName();

	private GanttPushProductGui	gui;

	public RefreshGanttPushProductAction(final GanttPushProductGui _gui)
	{
		super(ID);
		gui = _gui;
		setImageDescriptor(Activator.getImageDescriptor("icons/SMALL/REFRESH_SMALL.png"));
		setText("Refresh Gantt");
		setToolTipText("Refresh Gantt");
	}

	@Override
	public void run()
	{
		// The rebuild comes before the repaint, so the repaint draws the freshly built Gantt
		// rather than the previous one.
		gui.buildGantt();
		gui.repaint();
	}
}

/*
 * Stand-in for the Nebula Gantt chart, which no registry serves: how one kind of bar looks and behaves.
 */
package org.eclipse.nebula.widgets.ganttchart;

import org.eclipse.swt.widgets.Shell;

public interface IGanttEventSettings {

	/** Bar height in pixels. */
	int getEventHeight();

	/** Bar text: #n# is the name, #nd# the number of days. */
	String getTextDisplayFormat();

	boolean showDeleteMenuOption();

	boolean showPropertiesMenuOption();

	boolean showGradientBars();

	boolean showToolTips();

	/** Text inside the bar rather than after it. */
	boolean writeOnBar();

	/** True when makeTooltip fills the tooltip shell. */
	boolean hasCustomToolTip();

	Shell makeTooltip(Shell shell, IGanttEvent event, IColorManager colorManager, ISettings settings);
}

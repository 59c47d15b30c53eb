/*
 * Fixed display settings for template bars in a Gantt chart, shared through a single lazily
 * created instance. They match GEPublicationSettings except for a lower bar height and no custom
 * tooltip.
 */
package com.belrorex.plugin.web.tplproduit.tool;

import org.eclipse.nebula.widgets.ganttchart.IColorManager;
import org.eclipse.nebula.widgets.ganttchart.IGanttEvent;
import org.eclipse.nebula.widgets.ganttchart.IGanttEventSettings;
import org.eclipse.nebula.widgets.ganttchart.ISettings;
import org.eclipse.swt.widgets.Shell;

/**
 * Gantt event settings for template bars, without a custom tooltip.
 */
public class GETemplateSettings implements IGanttEventSettings {

	private static GETemplateSettings instance; 

	private GETemplateSettings() { 
		
	}
	
	public static GETemplateSettings getInstance() {
		if (instance == null) {
			instance = new GETemplateSettings();
		}
		
		return instance; 
	}
	
	public int getEventHeight() {
		// Template bars are 12 high, against 17 for publication bars.
		return 12; 
	}

	public String getTextDisplayFormat() {
		return "(#nd#D) #n#"; 
	}

	public boolean showDeleteMenuOption() {
		return true;
	}

	public boolean showGradientBars() {
		return true;
	}

	public boolean showPropertiesMenuOption() {
		return true;
	}

	public boolean showToolTips() {
		return true;
	}

	public boolean writeOnBar() {
		return true;
	}

	public boolean hasCustomToolTip() {
		// Returning false leaves tooltips to the chart's default, so makeTooltip below does
		// nothing.
		return false;
	}
	
	/**
	 * Returns the given shell unchanged.
	 */
	public Shell makeTooltip(Shell shell, IGanttEvent event, IColorManager colorManager, ISettings settings) {
		return shell;
	}

}

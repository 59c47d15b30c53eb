/*
 * Nebula Gantt chart event settings for template bars, with one instance per UI session from
 * SingletonProviderGeneric, loaded with this class's own class loader. The settings match the
 * publication settings except for a smaller event height and no custom tooltip. makeTooltip
 * returns the given shell without adding anything.
 */
package com.belrorex.plugin.web.tplproduit.tool;

import com.belrorex.common.utils.SingletonProviderGeneric;

import org.eclipse.nebula.widgets.ganttchart.IColorManager;
import org.eclipse.nebula.widgets.ganttchart.IGanttEvent;
import org.eclipse.nebula.widgets.ganttchart.IGanttEventSettings;
import org.eclipse.nebula.widgets.ganttchart.ISettings;
import org.eclipse.swt.widgets.Shell;

public class GETemplateSettingsSGS implements IGanttEventSettings {

    /**
     * Private so the session singleton from getInstance is the only instance.
     */
    private GETemplateSettingsSGS() {
    }

    public static GETemplateSettingsSGS getInstance() {
        return (GETemplateSettingsSGS) SingletonProviderGeneric.getUiSessionInstance4Class(
                GETemplateSettingsSGS.class, GETemplateSettingsSGS.class.getClassLoader());
    }

    /*
     * @see org.eclipse.nebula.widgets.ganttchart.IGanttEventSettings#getEventHeight()
     */
    public int getEventHeight() {
        // Smaller than the publication bar height, so template bars are drawn thinner.
        return 12;
    }

    /*
     * @see org.eclipse.nebula.widgets.ganttchart.IGanttEventSettings#getTextDisplayFormat()
     */
    public String getTextDisplayFormat() {
        return "(#nd#D) #n#";
    }

    /*
     * @see org.eclipse.nebula.widgets.ganttchart.IGanttEventSettings#showDeleteMenuOption()
     */
    public boolean showDeleteMenuOption() {
        return true;
    }

    /*
     * @see org.eclipse.nebula.widgets.ganttchart.IGanttEventSettings#showGradientBars()
     */
    public boolean showGradientBars() {
        return true;
    }

    /*
     * @see org.eclipse.nebula.widgets.ganttchart.IGanttEventSettings#showPropertiesMenuOption()
     */
    public boolean showPropertiesMenuOption() {
        return true;
    }

    /*
     * @see org.eclipse.nebula.widgets.ganttchart.IGanttEventSettings#showToolTips()
     */
    public boolean showToolTips() {
        return true;
    }

    /*
     * @see org.eclipse.nebula.widgets.ganttchart.IGanttEventSettings#writeOnBar()
     */
    public boolean writeOnBar() {
        return true;
    }

    public boolean hasCustomToolTip() {
        // False, paired with makeTooltip returning the shell untouched, leaves tooltips to the
        // chart's default handling.
        return false;
    }

    public Shell makeTooltip(Shell shell, IGanttEvent event, IColorManager colorManager,ISettings settings) {
        return shell;
    }
}

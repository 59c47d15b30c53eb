/*
 * Reports no identifiers, because both IPluginContribution getters return null.
 */
package com.belrorex.plugin.telecom.tool;

import org.eclipse.ui.IPluginContribution;

public class PluginDescription implements IPluginContribution {
    public String getLocalId() {
        return null;
    }

    public String getPluginId() {
        return null;    
    }
}

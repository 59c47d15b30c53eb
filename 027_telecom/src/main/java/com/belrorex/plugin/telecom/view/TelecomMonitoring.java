/*
 * Creates its GUI content as a TelecomMonitoringGui and returns null from save and cancelUpdate
 * without using their arguments.
 */
package com.belrorex.plugin.telecom.view;

import com.belrorex.common.dirtytools.BelrorexView;
import com.belrorex.common.dirtytools.IGuiBelrorex;
import com.belrorex.interfaces.IClient;
import com.belrorex.plugin.telecom.gui.TelecomMonitoringGui;

public class TelecomMonitoring extends BelrorexView {
    public static final String ID = TelecomMonitoring.class.getCanonicalName();

    private IGuiBelrorex myGui;

    public IGuiBelrorex newGui() {
        // Only the first call builds the GUI, and every later call returns that same stored
        // object.
        if (myGui == null) {
            myGui = new TelecomMonitoringGui();
        }
        return myGui;
    }
    public TelecomMonitoring() {
        super();
    }

    public IClient cancelUpdate(IClient daoToCancel) {
        return null;
    }

    public IClient save(IClient daoToSave) {
        return null;
    }
}

/*
 * Creates its GUI content as an AcdWaitingCallsGui and returns null from save and cancelUpdate
 * without using their arguments.
 */
package com.belrorex.plugin.telecom.view;

import com.belrorex.common.dirtytools.BelrorexView;
import com.belrorex.common.dirtytools.IGuiBelrorex;
import com.belrorex.interfaces.IClient;
import com.belrorex.plugin.telecom.gui.AcdWaitingCallsGui;

public class ACDWaitingCalls extends BelrorexView {
    public static final String ID = ACDWaitingCalls.class.getCanonicalName();

    private IGuiBelrorex myGui;

    public IGuiBelrorex newGui() {
        // Only the first call builds the GUI. Later calls return the stored instance instead of a
        // new one.
        if (myGui == null) {
            myGui = new AcdWaitingCallsGui();
        }
        return myGui;
    }
    public ACDWaitingCalls() {
        super();
    }

    public IClient cancelUpdate(IClient daoToCancel) {
        return null;
    }

    public IClient save(IClient daoToSave) {
        return null;
    }
}

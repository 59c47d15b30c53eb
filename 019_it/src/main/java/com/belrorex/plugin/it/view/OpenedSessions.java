/*
 * Plugs an opened-sessions screen into the shared view base, building its GUI on request and
 * returning null from both client-handling overrides, whatever client is passed.
 */
package com.belrorex.plugin.it.view;

import com.belrorex.common.dirtytools.BelrorexView;
import com.belrorex.common.dirtytools.IGuiBelrorex;
import com.belrorex.interfaces.IClient;
import com.belrorex.plugin.it.gui.OpenedSessionsGui;

public class OpenedSessions extends BelrorexView {

    @Override
    public IClient save(IClient daoToSave) {
        return null;
    }

    @Override
    public IClient cancelUpdate(IClient daoToCancel) {
        return null;
    }

    /**
     * Each call builds a fresh OpenedSessionsGui instance rather than reusing one.
     */
    @Override
    public IGuiBelrorex newGui() {
        return new OpenedSessionsGui();
    }
}

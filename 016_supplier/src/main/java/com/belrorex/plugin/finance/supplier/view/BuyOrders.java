/*
 * Supplies a BuyOrdersGui as the view's interface and answers both save and cancel requests with
 * null without reading the client passed in.
 */
package com.belrorex.plugin.finance.supplier.view;

import com.belrorex.interfaces.IClient;
import com.belrorex.common.dirtytools.IGuiBelrorex;
import com.belrorex.main.dirtytools.SaveCancelView;
import com.belrorex.plugin.finance.supplier.gui.BuyOrdersGui;

public class BuyOrders extends SaveCancelView {
    /**
     * The ID is the canonical class name, so it equals the fully qualified name of BuyOrders.
     */
    public static final String ID = BuyOrders.class.getCanonicalName();

    @Override
    public IGuiBelrorex newGui() {
        return new BuyOrdersGui();
    }

    @Override
    public IClient save(IClient daoToSave) {
        return null;
    }

    @Override
    public IClient cancelUpdate(IClient daoToCancel) {
        return null;
    }
}

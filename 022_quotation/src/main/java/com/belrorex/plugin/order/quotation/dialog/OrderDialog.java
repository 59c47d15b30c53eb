/*
 * Dialog of 1024 by 768 for editing an order through OrderTab1Gui, saving it with
 * OmFactory.saveOmOrder under the system user.
 */
package com.belrorex.plugin.order.quotation.dialog;

import com.belrorex.common.context.UserContextSGS;
import com.belrorex.common.dirtytools.BelrorexDialog;
import com.belrorex.common.dirtytools.IGuiBelrorex;
import com.belrorex.data.factory.OmFactory;
import com.belrorex.data.om.OmOrderClient;
import com.belrorex.interfaces.IClient;
import com.belrorex.plugin.order.quotation.gui.OrderTab1Gui;

import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Shell;

/**
 * Order Dialog
 */

public class  OrderDialog extends BelrorexDialog {

    /**
     * Set by newGui and read by save for its client tag, so save relies on newGui having run
     * first. A later newGui call replaces it.
     */
    private OrderTab1Gui gui;

    /**
     * @wbp.parser.constructor
     */

    public OrderDialog(Shell parentShell) {
        super(parentShell, new Point(1024, 768));
    }

    public IGuiBelrorex newGui() throws IllegalAccessException {
        gui = new OrderTab1Gui(null, this);
        return gui;
    }

	public IClient save(IClient daoToSave) {

		OmOrderClient order = (OmOrderClient) daoToSave;
		// The order returned by the factory replaces the cast argument and is what the dialog
		// hands back.
		order = OmFactory.getInstance().saveOmOrder(order, UserContextSGS.getInstance().getSystemUserId(), false, 1, gui.getClientTag());

		return order;
	}

}

/*
 * A dialog that hosts the order documents GUI at an initial size of 500 by 412. Its save step
 * saves nothing and returns null, so the dialog only displays and acts through the GUI's own
 * actions.
 */
package com.belrorex.plugin.crm.ged.dialog;

import com.belrorex.common.dirtytools.BelrorexDialog;
import com.belrorex.common.dirtytools.IGuiBelrorex;
import com.belrorex.interfaces.IClient;
import com.belrorex.plugin.crm.ged.gui.OrderDocumentsGui;

import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Shell;

public class OrderDocumentsDialog extends BelrorexDialog {

    public static final String                ID          = OrderDocumentsDialog.class.getCanonicalName();
    private IGuiBelrorex                          gui;

    public OrderDocumentsDialog(Shell parentShell) {
        super(parentShell, new Point(500, 412));
    }

    @Override
    public IGuiBelrorex newGui() throws IllegalAccessException {
        // The new GUI is kept in a field as well as returned to the base dialog.
        gui = new OrderDocumentsGui();
        return gui;
    }

    @Override
    public IClient save(IClient daoToSave) {
        // Nothing is persisted here, and null is returned for any client passed in.
        return null;
    }

}

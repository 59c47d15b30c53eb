/*
 * Resizable modal dialog that shows order lines in an OrderDetailGui with selection boxes turned
 * on. Its save persists nothing and returns its argument unchanged.
 */
package com.belrorex.plugin.order.quotation.dialog;

import com.belrorex.common.dirtytools.BelrorexDialog;
import com.belrorex.common.dirtytools.IGuiBelrorex;
import com.belrorex.interfaces.IClient;
import com.belrorex.plugin.order.quotation.gui.OrderDetailGui;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Shell;

public class SelectOrderLinesDialog extends BelrorexDialog {

    private OrderDetailGui myGui;

    public SelectOrderLinesDialog(Shell parentShell) {
        super(parentShell, false, true, true, SWT.APPLICATION_MODAL | SWT.BORDER | SWT.CLOSE | SWT.TITLE | SWT.RESIZE);
    }

    @Override
    public IGuiBelrorex newGui() throws IllegalAccessException {
        // The GUI is built only once. The same instance, with selection boxes already enabled, is
        // returned on every later call.
        if( myGui == null) {
            myGui = new OrderDetailGui(this, null);
            myGui.setShowSelectionBoxes(true);
        }
        return myGui;
    }

    @Override
    public IClient save(IClient daoToSave) {
        return daoToSave;
    }

}

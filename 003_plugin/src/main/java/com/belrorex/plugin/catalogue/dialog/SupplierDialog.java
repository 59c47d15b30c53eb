/*
 * Dialog that saves a supplier through SupplierGui and, when the saved supplier still has
 * accountancy number 0, assigns one from its id and saves it a second time.
 */
package com.belrorex.plugin.catalogue.dialog;

import com.belrorex.common.context.UserContextSGS;
import com.belrorex.common.dirtytools.BelrorexDialog;
import com.belrorex.common.dirtytools.IGuiBelrorex;
import com.belrorex.data.cat.CatSupplierClient;
import com.belrorex.data.factory.CatFactory;
import com.belrorex.interfaces.IClient;
import com.belrorex.plugin.catalogue.gui.SupplierGui;

import org.apache.log4j.Logger;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Shell;

public class SupplierDialog extends BelrorexDialog
{
    @SuppressWarnings("unused")
    private final Logger   logger = Logger.getLogger(SupplierDialog.class);

    public SupplierDialog(final Shell parentShell)
    {
        super(parentShell, SWT.DIALOG_TRIM | SWT.APPLICATION_MODAL);
    }

    public SupplierDialog(final Shell parentShell, final int style)
    {
        super(parentShell, style);
    }

    @Override
    public IGuiBelrorex newGui() throws IllegalAccessException
    {
        return new SupplierGui();
    }

    @Override
    public IClient save(final IClient daoToSave)
    {
        CatSupplierClient supplier = CatFactory.getInstance()
                .saveCatSupplier((CatSupplierClient) daoToSave,
                        UserContextSGS.getInstance().getSystemUserId(), 0, gui.getClientTag());

        // A new supplier gets an accountancy number derived from its id
        if (null != supplier && supplier.getAccountancyNumber().longValue() == 0L)
        {
            // Example: a saved supplier with id 57 gets 4010000057. The id exists only after the
            // first save, which is why the number is set afterwards.
            supplier.setAccountancyNumber(4_010_000_000L + supplier.getSupplierId());
            // The second save stores the new number; its result replaces the first so the returned
            // supplier carries it.
            supplier = CatFactory.getInstance().saveCatSupplier(supplier,
                    UserContextSGS.getInstance().getSystemUserId(), 0, gui.getClientTag());
        }

        return supplier;
    }
}

/*
 * Adds a single rule to the base colouring: an invoice is drawn red when its freight tax id
 * differs from the default VAT id. All other elements keep the foreground of
 * InvoiceReadyTreeColorProvider. No element gets an icon.
 */
package com.belrorex.plugin.invoice.tree;

import com.belrorex.common.utils.gui.GuiUtils;
import com.belrorex.data.factory.CatFactory;
import com.belrorex.data.om.OmInvoiceClient;
import com.belrorex.service.exception.FetchException;

import org.apache.log4j.Logger;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Image;

public class InvoiceReadyHighlightVatTreeColorProvider extends InvoiceReadyTreeColorProvider {
    final static Logger logger = Logger.getLogger(InvoiceReadyHighlightVatTreeColorProvider.class);

    @Override
    public Color getForeground(Object element) {
        Color color = super.getForeground(element);
        if (element instanceof OmInvoiceClient) {
            OmInvoiceClient invoice = ((OmInvoiceClient) element);
            try {
                // Matching ids return the base colour, which is null for invoices, so the default
                // text colour is used.
                if (invoice.getCatTaxFreight().getTaxId().equals(CatFactory.getInstance().getDefaultVat().getTaxId()))
                    return color;
                return GuiUtils.getColor(SWT.COLOR_RED);
            } catch (FetchException e) {
                // If the freight tax or the default VAT cannot be fetched, the error is logged and
                // the base colour is kept.
                logger.error("", e);
            }
        }
        return color;
    }

    @Override
    public Image getImage(Object element) {
        // Overrides the base so no element, invoice or order, shows an icon.
        return null;
    }

}

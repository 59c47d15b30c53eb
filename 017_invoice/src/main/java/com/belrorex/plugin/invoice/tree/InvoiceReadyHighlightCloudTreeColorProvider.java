/*
 * Shows invoices that contain cloud or Cpp products in red and bold so they stand out in the tree.
 * Other invoices follow the freight-tax rule, red unless the freight tax is the default VAT.
 * Foreground starts from InvoiceReadyTreeColorProvider. No element gets an icon, and only the
 * highlighted invoices get a font.
 */
package com.belrorex.plugin.invoice.tree;

import com.belrorex.common.utils.gui.GuiUtils;
import com.belrorex.data.factory.CatFactory;
import com.belrorex.data.factory.OmFactory;
import com.belrorex.data.om.OmInvoiceClient;
import com.belrorex.service.exception.FetchException;

import org.apache.log4j.Logger;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.Image;

public class InvoiceReadyHighlightCloudTreeColorProvider extends InvoiceReadyTreeColorProvider {
    final static Logger logger = Logger.getLogger(InvoiceReadyHighlightCloudTreeColorProvider.class);

    @Override
    public Color getForeground(Object element) {
        Color color = super.getForeground(element);
        if (element instanceof OmInvoiceClient) {
            OmInvoiceClient invoice = ((OmInvoiceClient) element);
            try {
                // The product test runs first, so such an invoice is red even when its freight tax
                // is the default VAT.
                if (OmFactory.invoiceContainsCloudProduct(invoice) || OmFactory.invoiceContainsCppProduct(invoice))
                    return GuiUtils.getColor(SWT.COLOR_RED);
                if (invoice.getCatTaxFreight().getTaxId().equals(CatFactory.getInstance().getDefaultVat().getTaxId()))
                    return color;
                // Reached only when the freight tax id differs from the default VAT id.
                return GuiUtils.getColor(SWT.COLOR_RED);
            } catch (FetchException e) {
                // A fetch failure is logged and the base colour is returned.
                logger.error("", e);
            }
        }
        return color;
    }

    @Override
    public Image getImage(Object element) {
        return null;
    }

    @Override
    public Font getFont(Object element) {
        if (element instanceof OmInvoiceClient) {
            OmInvoiceClient invoice = ((OmInvoiceClient) element);
            // Uses the same test as getForeground, so bold text always goes with red text.
            if (OmFactory.invoiceContainsCloudProduct(invoice) || OmFactory.invoiceContainsCppProduct(invoice))
                return GuiUtils.getFont(10, SWT.BOLD);
        }
        // The base class gives a normal size-10 font, but here every other element and every
        // invoice without these products gets null instead.
        return null;
    }

}

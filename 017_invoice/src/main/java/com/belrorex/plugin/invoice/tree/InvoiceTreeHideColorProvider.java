/*
 * Stand-alone provider for trees of invoices and their detail lines. An invoice is red when its
 * freight tax is not the default VAT. A detail line whose type is not a unit price gets white text
 * on the white background, which makes its text invisible. Other detail lines are red when their
 * tax is not the default VAT. No element gets an icon or a font.
 */
package com.belrorex.plugin.invoice.tree;

import com.belrorex.common.treetools.TreeListObjectViewerColorAdapter;
import com.belrorex.common.utils.gui.GuiUtils;
import com.belrorex.data.factory.CatFactory;
import com.belrorex.data.om.OmInvoiceClient;
import com.belrorex.data.om.OmInvoiceDetailClient;
import com.belrorex.service.exception.FetchException;

import org.apache.log4j.Logger;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.Image;

public class InvoiceTreeHideColorProvider extends TreeListObjectViewerColorAdapter {
    final static Logger logger = Logger.getLogger(InvoiceTreeHideColorProvider.class);

    public InvoiceTreeHideColorProvider() {
        super();
    }

    public Color getBackground(Object element) {

        return GuiUtils.getColor(SWT.COLOR_WHITE);
    }

    public Color getForeground(Object element) {
        if ((element instanceof OmInvoiceClient)) {
            OmInvoiceClient invoice = ((OmInvoiceClient) element);

            try {
                // At the default VAT, or when the fetch fails, an invoice passes the detail-line
                // test below and ends with null.
                if (!invoice.getCatTaxFreight().getTaxId().equals(CatFactory.getInstance().getDefaultVat().getTaxId()))
                    return GuiUtils.getColor(SWT.COLOR_RED);
            } catch (FetchException e) {
                logger.error("", e);
            }
        }

        if (element instanceof OmInvoiceDetailClient) {
            OmInvoiceDetailClient invoiceDetail = (OmInvoiceDetailClient) element;
            try {
                // The line type is checked before the tax, so a line that is not a unit price is
                // white whatever its tax.
                if (!invoiceDetail.getLuLineType().isUnitPrice())
                    return GuiUtils.getColor(SWT.COLOR_WHITE);

                // A unit-price line at the default VAT keeps the default colour.
                if (invoiceDetail.getCatTax().getTaxId().equals(CatFactory.getInstance().getDefaultVat().getTaxId()))
                    return null;
                return GuiUtils.getColor(SWT.COLOR_RED);
            } catch (FetchException e) {
                // If the line type or a tax cannot be fetched, the error is logged and null is
                // returned.
                logger.error("", e);
            }
        }
        return null;
    }

    public Image getImage(Object element) {
        return null;
    }

    public Font getFont(Object element) {
        // Null leaves every row in the viewer's default font.
        return null;
    }

}

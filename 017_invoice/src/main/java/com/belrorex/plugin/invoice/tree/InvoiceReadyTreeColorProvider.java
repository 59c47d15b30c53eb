/*
 * Base colour provider for the invoice trees. Every row has a white background and a normal
 * size-10 font, and no element gets an icon. Text is red for detail lines whose tax is not the
 * default VAT and dark green for fully paid orders. Everything else gets null, the default colour.
 * Subclasses call getForeground and then add rules for invoices.
 */
package com.belrorex.plugin.invoice.tree;

import com.belrorex.common.treetools.TreeListObjectViewerColorAdapter;
import com.belrorex.common.utils.gui.GuiUtils;
import com.belrorex.data.factory.CatFactory;
import com.belrorex.data.om.OmInvoiceDetailClient;
import com.belrorex.data.om.OmOrderClient;
import com.belrorex.service.exception.FetchException;

import org.apache.log4j.Logger;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.Image;

public class InvoiceReadyTreeColorProvider extends TreeListObjectViewerColorAdapter {
    final static Logger logger = Logger.getLogger(InvoiceReadyTreeColorProvider.class);

    public InvoiceReadyTreeColorProvider() {
        super();
    }

    public Color getBackground(Object element) {
        return GuiUtils.getColor(SWT.COLOR_WHITE);
    }

    public Color getForeground(Object element) {
        try {
            if (element instanceof OmInvoiceDetailClient) {
                OmInvoiceDetailClient invoiceDetail = (OmInvoiceDetailClient) element;

                // Tax ids are compared: a line taxed under id 7 when the default VAT is id 5 turns
                // red.
                if (!invoiceDetail.getCatTax().getTaxId().equals(CatFactory.getInstance().getDefaultVat().getTaxId()))
                    return GuiUtils.getColor(SWT.COLOR_RED);
            }
            // A separate check that only applies to orders; a detail line at the default VAT falls
            // through to null.
            if (((element instanceof OmOrderClient)) && (((OmOrderClient) element).isAllPaid()))
                return GuiUtils.getColor(SWT.COLOR_DARK_GREEN);

        } catch (FetchException e) {
            // If a tax cannot be fetched, the error is logged and null is returned.
            logger.error("", e);
        }
        return null;
    }

    public Image getImage(Object element) {
        return null;
    }

    public Font getFont(Object element) {
        return GuiUtils.getFont(10, SWT.NORMAL);
    }

}

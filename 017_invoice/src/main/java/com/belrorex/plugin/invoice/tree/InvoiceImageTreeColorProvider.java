/*
 * Supplies colours and icons for trees that show invoices and orders. It extends
 * InvoiceReadyTreeColorProvider and starts from that class's foreground. Detail lines and fully
 * paid orders therefore keep the base colouring, while an invoice turns red unless its freight tax
 * is the default VAT. Icons tell invoices from credit notes, and they sort orders into canceled,
 * fully paid and unpaid.
 */
package com.belrorex.plugin.invoice.tree;

import com.belrorex.common.images.utils.ImagesResourcesManager;
import com.belrorex.common.utils.gui.GuiUtils;
import com.belrorex.data.factory.CatFactory;
import com.belrorex.data.factory.LuFactory;
import com.belrorex.data.om.OmInvoiceClient;
import com.belrorex.data.om.OmOrderClient;
import com.belrorex.service.exception.FetchException;

import org.apache.log4j.Logger;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Image;

public class InvoiceImageTreeColorProvider extends InvoiceReadyTreeColorProvider {
    final static Logger logger = Logger.getLogger(InvoiceImageTreeColorProvider.class);

    @Override
    public Color getForeground(Object element) {
        // The base class gives null for invoices, so an invoice ends up either null, the default
        // colour, or red.
        Color color = super.getForeground(element);
        if (element instanceof OmInvoiceClient) {
            OmInvoiceClient invoice = ((OmInvoiceClient) element);
            try {
                // Freight tax and default VAT are compared by tax id: ids 5 and 5 keep the base
                // colour, and ids 7 and 5 give red.
                if (invoice.getCatTaxFreight().getTaxId().equals(CatFactory.getInstance().getDefaultVat().getTaxId()))
                    return color;
                return GuiUtils.getColor(SWT.COLOR_RED);
            } catch (FetchException e) {
                // If a tax cannot be fetched, the error is logged and the base colour is used.
                logger.error("", e);
            }
        }
        return color;
    }

    @Override
    public Image getImage(Object element) {
        if (element instanceof OmInvoiceClient) {
            OmInvoiceClient invoice = ((OmInvoiceClient) element);
            // An invoice record whose isInvoice is false gets the credit-note icon.
            if (invoice.isInvoice()) {
                return ImagesResourcesManager.getImage("icons/SMALL/INVOICE_SMALL.png");

            }
            return ImagesResourcesManager.getImage("icons/SMALL/CREDITNOTE_SMALL.png");

        }
        else if (element instanceof OmOrderClient) {
            try {
                // The status is compared by equality with the factory's canceled status. A fetch
                // failure falls through to the paid check.
                if (LuFactory.getInstance().getCanceledOrderStatus().equals(((OmOrderClient) element).getCurrentStatut()))
                    return ImagesResourcesManager.getImage("icons/SMALL/CANCEL_SMALL.png");
            } catch (FetchException e) {
                logger.error("", e);
            }
            // Reached when the order is not canceled or its status check failed; a fully paid
            // order is green and any other is red.
            if (((OmOrderClient) element).isAllPaid()) {
                return ImagesResourcesManager.getImage("icons/SMALL/GREEN_SMALL.png");

            }
            return ImagesResourcesManager.getImage("icons/SMALL/RED_SMALL.png");

        }
        // Detail lines and any other element get no icon.
        return null;
    }

}

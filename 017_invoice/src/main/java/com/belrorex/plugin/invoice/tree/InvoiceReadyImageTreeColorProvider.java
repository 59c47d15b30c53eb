/*
 * Keeps the colours and fonts of InvoiceReadyTreeColorProvider and adds icons. An invoice record
 * shows either an invoice or a credit-note icon, depending on isInvoice. An order shows canceled,
 * fully paid or unpaid.
 */
package com.belrorex.plugin.invoice.tree;

import com.belrorex.common.images.utils.ImagesResourcesManager;
import com.belrorex.data.factory.LuFactory;
import com.belrorex.data.om.OmInvoiceClient;
import com.belrorex.data.om.OmOrderClient;
import com.belrorex.service.exception.FetchException;

import org.apache.log4j.Logger;
import org.eclipse.swt.graphics.Image;

public class InvoiceReadyImageTreeColorProvider extends InvoiceReadyTreeColorProvider {
    final static Logger logger = Logger.getLogger(InvoiceReadyImageTreeColorProvider.class);

    @Override
    public Image getImage(Object element) {
        if (element instanceof OmInvoiceClient) {
            OmInvoiceClient invoice = ((OmInvoiceClient) element);
            if (invoice.isInvoice()) {
                return ImagesResourcesManager.getImage("icons/SMALL/INVOICE_SMALL.png");

            }
            return ImagesResourcesManager.getImage("icons/SMALL/CREDITNOTE_SMALL.png");

        }
        else if (element instanceof OmOrderClient) {
            try {
                // The canceled check comes first, so a canceled order shows the cancel icon even
                // when it is fully paid; the status objects are compared with equals.
                if (LuFactory.getInstance().getCanceledOrderStatus().equals(((OmOrderClient) element).getCurrentStatut()))
                    return ImagesResourcesManager.getImage("icons/SMALL/CANCEL_SMALL.png");
            } catch (FetchException e) {
                // If the canceled status cannot be fetched, the error is logged and the paid check
                // decides the icon.
                logger.error("", e);
            }
            // Green means every amount of the order is paid; anything less gives red.
            if (((OmOrderClient) element).isAllPaid()) {
                return ImagesResourcesManager.getImage("icons/SMALL/GREEN_SMALL.png");

            }
            return ImagesResourcesManager.getImage("icons/SMALL/RED_SMALL.png");

        }
        // Detail lines and any other element get no icon.
        return null;
    }

}

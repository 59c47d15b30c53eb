/*
 * Maps the status id of a reservation row to a small icon from ImagesResourcesManager for the
 * first column of ResaSearchPart. It returns null when the status matches none of the five
 * IReservationStatus constants, or when fetching the status fails.
 */
package com.belrorex.plugin.ccare.search;

import com.belrorex.app.IReservationStatus;
import com.belrorex.common.images.utils.ImagesResourcesManager;
import com.belrorex.common.treetools.TreeListObjectViewerColorAdapter;
import com.belrorex.data.om.OmOrderReservationClient;
import com.belrorex.service.exception.FetchException;

import org.apache.log4j.Logger;
import org.eclipse.swt.graphics.Image;

public class ResaStatusDecorator extends TreeListObjectViewerColorAdapter {

    private final Logger logger = Logger.getLogger(getClass());

    @Override
    public Image getImage(Object element) {
        // The cast sits outside the try, so the element has to be an OmOrderReservationClient.
        // Unlike CancellationStatusDecorator, this decorator does not resolve detail rows or
        // return null for other types.
        OmOrderReservationClient resa = (OmOrderReservationClient) element;
        try {
            // The five status checks run in order and the first match wins. Any other status id
            // falls through to the null return.
            if(resa.getLuOrderReservationStatut().getOrderReservationStatutId().equals(IReservationStatus.ON_GOING)){
                return (ImagesResourcesManager.getImage("icons/SMALL/PARAMS_SMALL.png"));
            }
            if(resa.getLuOrderReservationStatut().getOrderReservationStatutId().equals(IReservationStatus.SENT)){
                return (ImagesResourcesManager.getImage("icons/SMALL/MAIL_SMALL.png"));
            }
            if(resa.getLuOrderReservationStatut().getOrderReservationStatutId().equals(IReservationStatus.RESERVED)){
                return (ImagesResourcesManager.getImage("icons/SMALL/GOOD_CALL_SMALL.png"));
            }
            if(resa.getLuOrderReservationStatut().getOrderReservationStatutId().equals(IReservationStatus.ORDERED)){
                return (ImagesResourcesManager.getImage("icons/SMALL/TRUE_SMALL.png"));
            }
            if(resa.getLuOrderReservationStatut().getOrderReservationStatutId().equals(IReservationStatus.CANCELED)){
                return (ImagesResourcesManager.getImage("icons/SMALL/CANCEL_SMALL.png"));
            }
        } catch (FetchException e) {
            // A FetchException from the getter chain is logged, and the row gets no image instead
            // of the error propagating.
            logger.error("", e);
        }
        return null;
    }
}

/*
 * Supplies the status icon for cancellation rows by mapping a status id to a small image from
 * ImagesResourcesManager. The status comes from the row's cancellation, or from the cancellation
 * that owns a detail row. CancellationSearchPart attaches this decorator to its first column.
 */
package com.belrorex.plugin.ccare.search;

import com.belrorex.app.ICancellationStatus;
import com.belrorex.common.images.utils.ImagesResourcesManager;
import com.belrorex.common.treetools.TreeListObjectViewerColorAdapter;
import com.belrorex.data.om.OmOrderCancellationClient;
import com.belrorex.data.om.OmOrderCancellationDetailClient;
import com.belrorex.service.exception.FetchException;

import org.apache.log4j.Logger;
import org.eclipse.swt.graphics.Image;

public class CancellationStatusDecorator extends TreeListObjectViewerColorAdapter {

    private final Logger logger = Logger.getLogger(getClass());

    @Override
    public Image getImage(Object element) {
        try {
            // A cancellation is used directly, and a detail is resolved to its parent
            // cancellation. Any other element type, or null, leaves resa null and yields no image.
            OmOrderCancellationClient resa = null;
            if (element instanceof OmOrderCancellationClient) {
                resa = (OmOrderCancellationClient) element;
            }

            if (element instanceof OmOrderCancellationDetailClient) {
                OmOrderCancellationDetailClient rDetail = (OmOrderCancellationDetailClient) element;
                resa = rDetail.getOmOrderCancellation();
            }
            if (resa == null) {
                return null;
            }
            // The four status checks run in order and the first match wins. A status id that
            // matches none of the ICancellationStatus constants falls through to the null return.
            if (resa.getLuOrderCancellationStatut().getOrderCancellationStatutId().equals(ICancellationStatus.CCARE)) {
                return (ImagesResourcesManager.getImage("icons/SMALL/PARAMS_SMALL.png"));
            }
            if (resa.getLuOrderCancellationStatut().getOrderCancellationStatutId().equals(ICancellationStatus.ACCOUNTING)) {
                return (ImagesResourcesManager.getImage("icons/SMALL/V_BANK_BANK_SMALL.png"));
            }
            if (resa.getLuOrderCancellationStatut().getOrderCancellationStatutId().equals(ICancellationStatus.CANCELED)) {
                return (ImagesResourcesManager.getImage("icons/SMALL/CANCEL_SMALL.png"));
            }
            if (resa.getLuOrderCancellationStatut().getOrderCancellationStatutId().equals(ICancellationStatus.CLOSED)) {
                return (ImagesResourcesManager.getImage("icons/SMALL/TRUE_SMALL.png"));
            }
        } catch (FetchException e) {
            // A FetchException from the getter chain is logged, and the row gets no image instead
            // of the error propagating.
            logger.error("", e);
        }
        return null;
    }
}

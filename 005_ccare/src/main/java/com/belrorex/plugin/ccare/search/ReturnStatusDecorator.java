/*
 * Chooses a small status icon for a return row in the search views. getImage accepts either a
 * return or one of its detail lines, taking the detail's parent return. It then compares the
 * return's status id with each IReturnStatus constant in turn and loads the matching image from
 * ImagesResourcesManager. Any other element, a status outside the six constants, or a
 * FetchException from the getters yields null, and the exception is logged.
 */
package com.belrorex.plugin.ccare.search;

import com.belrorex.app.IReturnStatus;
import com.belrorex.common.images.utils.ImagesResourcesManager;
import com.belrorex.common.treetools.TreeListObjectViewerColorAdapter;
import com.belrorex.data.om.OmOrderReturnClient;
import com.belrorex.data.om.OmOrderReturnDetailClient;
import com.belrorex.service.exception.FetchException;

import org.apache.log4j.Logger;
import org.eclipse.swt.graphics.Image;

public class ReturnStatusDecorator extends TreeListObjectViewerColorAdapter {

	private final Logger logger = Logger.getLogger(getClass());

	public ReturnStatusDecorator(){
	}

	@Override
	public Image getImage(Object element) {
		// The relation getters may throw FetchException; it is caught below so a failed fetch
		// leaves the row without an icon instead of propagating.
		try{
			OmOrderReturnClient resa = null ;
			if(element instanceof OmOrderReturnClient)
				resa = (OmOrderReturnClient) element;

			if(element instanceof OmOrderReturnDetailClient){
				final OmOrderReturnDetailClient rDetail = (OmOrderReturnDetailClient) element;
				resa = rDetail.getOmOrderReturn() ;
			}

			if(resa == null)
				return null;

			// Checks run in order and the first equal status returns; each one reads the status
			// again through the getters.
			if(resa.getLuOrderReturnStatut().getOrderReturnStatutId().equals(IReturnStatus.ON_GOING)){
				String str = "icons/SMALL/PARAMS_SMALL.png";
				return ImagesResourcesManager.getImage(str);
			}

			if(resa.getLuOrderReturnStatut().getOrderReturnStatutId().equals(IReturnStatus.REFUSED)){
				String str = "icons/SMALL/BAD_CALL_SMALL.png";
				return ImagesResourcesManager.getImage(str);
			}

			if(resa.getLuOrderReturnStatut().getOrderReturnStatutId().equals(IReturnStatus.VALIDATED)){
				String str = "icons/SMALL/GOOD_CALL_SMALL.png";
				return ImagesResourcesManager.getImage(str);
			}

			if(resa.getLuOrderReturnStatut().getOrderReturnStatutId().equals(IReturnStatus.ACCOUNTING)){
				String str = "icons/SMALL/V_BANK_BANK_SMALL.png";
				return ImagesResourcesManager.getImage(str);
			}

			if(resa.getLuOrderReturnStatut().getOrderReturnStatutId().equals(IReturnStatus.CANCELED)){
				String str = "icons/SMALL/CANCEL_SMALL.png";
				return ImagesResourcesManager.getImage(str);
			}
			
			if(resa.getLuOrderReturnStatut().getOrderReturnStatutId().equals(IReturnStatus.CLOSED)){
				String str = "icons/SMALL/TRUE_SMALL.png";
				return ImagesResourcesManager.getImage(str);
			}

		}catch(FetchException bf){
			logger.error("",bf);
		}
		return null ;
	}

}

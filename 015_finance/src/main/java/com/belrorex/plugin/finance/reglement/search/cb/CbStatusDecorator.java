/*
 * Gives the evaluation column an icon and no text: getImage parses the row's fiaEvaluation through
 * FianetStatus.NEW.init as CbFiaEvalDecorator does, then maps the status to an image from
 * ImagesResourcesManager.
 */
package com.belrorex.plugin.finance.reglement.search.cb;

import com.belrorex.common.images.utils.ImagesResourcesManager;
import com.belrorex.common.treetools.TreeListObjectViewerColorAdapter;
import com.belrorex.data.om.OmPaymentReceivedClient;
import com.belrorex.enumeration.FianetStatus;

import org.eclipse.swt.graphics.Image;

public class CbStatusDecorator extends TreeListObjectViewerColorAdapter {

	@Override
	public Image getImage(Object element) {
		OmPaymentReceivedClient pr = (OmPaymentReceivedClient) element;
		FianetStatus fStatus = FianetStatus.NEW.init(pr.getFiaEvaluation() + "");
		// The two request-failure statuses share the same error icon; any status not listed, NEW
		// for example, falls to default and gets no image.
		switch (fStatus) {
			case OK_100 :
				return ImagesResourcesManager.getImage("icons/SMALL/ROUND_GREEN_DARK_SMALL.png");
			case OK_90 :
				return ImagesResourcesManager.getImage("icons/SMALL/ROUND_GREEN_LIGHT_SMALL.png");
			case REJECTED :
				return ImagesResourcesManager.getImage("icons/SMALL/ROUND_RED_SMALL.png");
			case WAITING_ANSWER :
				return ImagesResourcesManager.getImage("icons/SMALL/ACDPAUSEFALSE_SMALL.png");
			case REQUEST_FAILED :
				return ImagesResourcesManager.getImage("icons/SMALL/ERROR_SMALL.png");
			case REQUEST_PBOX_FAILED :
				return ImagesResourcesManager.getImage("icons/SMALL/ERROR_SMALL.png");
			case TELECOLLECT_IMPORT:
				return ImagesResourcesManager.getImage("icons/SMALL/INFO_SMALL.png");
			default :
				return null;
		}
	}

	@Override
	public String getText(Object element) {
		// Always empty, so the 25-wide column shows only the icon.
		return "";
	}

}

/*
 * Shows a true or false icon for each customer-document row, based on its
 * mandatory-contract-document flag; other rows get null.
 */
package com.belrorex.plugin.order.quotation.tree;

import com.belrorex.common.images.utils.ImagesResourcesManager;
import com.belrorex.common.treetools.TreeListObjectViewerColorAdapter;
import com.belrorex.data.cust.CustDocumentClient;

import org.eclipse.swt.graphics.Image;

public class TreeColorProviderMandatoryDoc extends TreeListObjectViewerColorAdapter {
@Override
public Image getImage(Object element) {
	// instanceof is false for null, so a null element also ends at return null.
	if (element instanceof CustDocumentClient) {
		CustDocumentClient doc=(CustDocumentClient)element;
		if (doc.isMandatoryContractDoc())
			return ImagesResourcesManager.getImage("icons/SMALL/TRUE_SMALL.png");
		else return ImagesResourcesManager.getImage("icons/SMALL/FALSE_SMALL.png");


	}

	return null;
}


}

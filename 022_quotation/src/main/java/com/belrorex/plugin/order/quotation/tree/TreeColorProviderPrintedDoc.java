/*
 * Shows a true or false icon for each customer-document row, based on whether it must be sent with
 * the quote; other rows get null.
 */
package com.belrorex.plugin.order.quotation.tree;

import com.belrorex.common.images.utils.ImagesResourcesManager;
import com.belrorex.common.treetools.TreeListObjectViewerColorAdapter;
import com.belrorex.data.cust.CustDocumentClient;

import org.eclipse.swt.graphics.Image;

public class TreeColorProviderPrintedDoc extends TreeListObjectViewerColorAdapter {
@Override
public Image getImage(Object element) {
	if (element instanceof CustDocumentClient) {
		CustDocumentClient doc=(CustDocumentClient)element;
		// It uses the same icon paths as TreeColorProviderMandatoryDoc, so both columns look
		// alike.
		if (doc.isMustBeSentWithQuote()) 
			return ImagesResourcesManager.getImage("icons/SMALL/TRUE_SMALL.png");
		else return ImagesResourcesManager.getImage("icons/SMALL/FALSE_SMALL.png");

			
	}

	return null;
}


}

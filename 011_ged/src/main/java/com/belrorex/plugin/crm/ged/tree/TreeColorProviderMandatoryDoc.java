/*
 * Chooses the row icon from a document's mandatory contract flag: the true icon for mandatory
 * documents and the false icon otherwise. Product documents are unwrapped to their document first.
 * Elements of other types, and fetch errors (which are logged), get no icon.
 */
package com.belrorex.plugin.crm.ged.tree;

import com.belrorex.common.images.utils.ImagesResourcesManager;
import com.belrorex.common.treetools.TreeListObjectViewerColorAdapter;
import com.belrorex.data.cat.CatProductDocumentClient;
import com.belrorex.data.cust.CustDocumentClient;

import org.apache.log4j.Logger;
import org.eclipse.swt.graphics.Image;

public class TreeColorProviderMandatoryDoc extends TreeListObjectViewerColorAdapter {
	private static final Logger logger = Logger.getLogger(TreeColorProviderMandatoryDoc.class);

	@Override
	public Image getImage(Object element) {
		CustDocumentClient doc = null;
		if (element instanceof CatProductDocumentClient){
			try {
				doc = ((CatProductDocumentClient)element).getCustDocument();
			} catch (Exception e) {
				logger.error("",e); 
			}
		}else if (element instanceof CustDocumentClient ){
			doc = (CustDocumentClient)element;
		}
		
		if (doc != null) {
			// The same icon pair is used by TreeColorProviderPrintedDoc, so the column decides
			// what the icon means.
			if (doc.isMandatoryContractDoc()){
				return ImagesResourcesManager.getImage("icons/SMALL/TRUE_SMALL.png");
			}else{
				return ImagesResourcesManager.getImage("icons/SMALL/FALSE_SMALL.png");
			}
		}else{
			return null;
		}
		
		
	}
	
}

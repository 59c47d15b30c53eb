/*
 * Supplies the label text for an order return detail as the name of its error source, and shows "<
 * FETCH >" when that error source cannot be fetched.
 */
package com.belrorex.plugin.ccare.tool;

import com.belrorex.common.treetools.TreeListObjectViewerColorAdapter;
import com.belrorex.data.om.OmOrderReturnDetailClient;
import com.belrorex.service.exception.FetchException;

import org.apache.log4j.Logger;

public class ErrorSourceDecorator extends TreeListObjectViewerColorAdapter{
	
	private final Logger logger = Logger.getLogger(this.getClass().getCanonicalName());

	
	public String getText(Object element) {
		try {
			return ((OmOrderReturnDetailClient)element).getLuOrderReturnErrorSource().getName();
		} catch (FetchException e) {
			logger.error("", e);
			return "< FETCH >";
		}
	}
}

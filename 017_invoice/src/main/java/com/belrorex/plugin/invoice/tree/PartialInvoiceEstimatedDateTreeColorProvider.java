/*
 * Styles buy-order detail rows in a tree column by whether they are still awaiting delivery. A row
 * whose ordered quantity exceeds its delivered quantity gets gray text in a 10-point italic font.
 * Every other row gets white text and a 6-point italic font. The background is always white and no
 * image is supplied.
 */
package com.belrorex.plugin.invoice.tree;

import com.belrorex.common.treetools.TreeListObjectViewerColorAdapter;
import com.belrorex.common.utils.gui.GuiUtils;
import com.belrorex.data.om.OmBuyOrderDetailClient;

import org.apache.log4j.Logger;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.Image;

public class PartialInvoiceEstimatedDateTreeColorProvider extends
		TreeListObjectViewerColorAdapter {
	
	static final Logger logger = Logger.getLogger(PartialInvoiceEstimatedDateTreeColorProvider.class) ;
	
		
	
	@Override
	public Color getBackground(Object element) {
		return GuiUtils.getColor(SWT.COLOR_WHITE) ;
	}


	@Override
	public Color getForeground(Object element) {
		if(element instanceof OmBuyOrderDetailClient ) {
			OmBuyOrderDetailClient bod = (OmBuyOrderDetailClient) element ;
			
			try {
				// Worked example: ordered 10 and delivered 7 gives gray, while ordered 10 and
				// delivered 10 falls through to white below.
				if(bod.getQuantityOrdered() > bod.getQuantityDelivered())
					return GuiUtils.getColor(SWT.COLOR_GRAY) ;
			} catch (Exception e) {
				// An exception from a quantity getter is logged and the row falls through to the
				// default white.
				logger.error("",e) ;  			
				}			
		}
		
		return GuiUtils.getColor(SWT.COLOR_WHITE) ;
	}


	@Override
	public Image getImage(Object element) {
		return null;
	}

	
	@Override
	public Font getFont(Object element) {
		if(element instanceof OmBuyOrderDetailClient) {
			OmBuyOrderDetailClient bod = (OmBuyOrderDetailClient) element ;
			
			
			try {
				// not fully delivered yet
				if(bod.getQuantityOrdered() > bod.getQuantityDelivered()){
					// Only rows still awaiting delivery get the 10-point size; finished rows,
					// non-detail elements and rows whose getters throw all end at the 6-point
					// default.
					return GuiUtils.getFont(10, SWT.ITALIC);
				} 				
			}	catch(Exception ex) {
				logger.error("",ex);
			}		
		}
		
		//par défaut 
		return GuiUtils.getFont(6, SWT.ITALIC);
	}
	

}

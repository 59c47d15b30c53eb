/*
 * Highlights buy-order detail rows by delivery and invoicing progress, with the same three-way
 * split used to sort them in PartialSourceOrdersTreeImpl. Rows with more delivered than
 * customer-invoiced get dark green bold text. Otherwise, rows with more ordered than delivered get
 * gray italic text. The rest get a null foreground and a normal 10-point font. The background is
 * always white and no image is given.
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

public class PartialInvoiceQtyTreeColorProvider extends TreeListObjectViewerColorAdapter  {
	
	static final Logger logger = Logger.getLogger(PartialInvoiceQtyTreeColorProvider.class) ;
	
		
	public PartialInvoiceQtyTreeColorProvider() {
		super() ;	
	}
	
	
	@Override
	public Color getBackground(Object element) {
		return GuiUtils.getColor(SWT.COLOR_WHITE) ;
	}


	@Override
	public Color getForeground(Object element) {
		if(element instanceof OmBuyOrderDetailClient ) {
			OmBuyOrderDetailClient bod = (OmBuyOrderDetailClient) element ;
			
			// The invoicing test runs first, so a row that is both partly delivered and has
			// uninvoiced deliveries shows dark green: ordered 10, delivered 6, invoiced 4 gives
			// dark green; ordered 10, delivered 6, invoiced 6 gives gray.
			try {
				// delivered but not yet invoiced
				if(bod.getQuantityDelivered() > bod.getQuantityCustomerInvoiced())
					return GuiUtils.getColor(SWT.COLOR_DARK_GREEN) ;
				
				// not fully delivered yet
				else if(bod.getQuantityOrdered() > bod.getQuantityDelivered()){
					return GuiUtils.getColor(SWT.COLOR_GRAY);
				} else {
					// Null leaves the viewer's default foreground; this is the case where
					// delivered does not exceed invoiced and ordered does not exceed delivered.
					return null ;
				}
					
				
			} catch (Exception e) {
				// On an exception the row falls through to the null foreground below.
				logger.error("",e) ;  
			}				
		}	
		
		return null ;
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
				// delivered but not yet invoiced
				if(bod.getQuantityDelivered() > bod.getQuantityCustomerInvoiced())
					return GuiUtils.getFont(10, SWT.BOLD);
				// not fully delivered yet
				else if(bod.getQuantityOrdered() > bod.getQuantityDelivered()){
					// The font branches mirror getForeground branch for branch, so color and style
					// stay paired; rows that match neither test, and rows whose getters throw, get
					// the normal font.
					return GuiUtils.getFont(10, SWT.ITALIC);
				}
			}	catch(Exception ex) {
				logger.error("",ex);
			}		
		}
		
		//par défaut 
		return GuiUtils.getFont(10, SWT.NORMAL);
	}

}

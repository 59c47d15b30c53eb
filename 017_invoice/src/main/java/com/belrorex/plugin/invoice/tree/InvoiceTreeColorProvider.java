/*
 * Supplies per-row styling for an invoice tree viewer: every row gets a white background, while
 * invoices whose freight tax and invoice details whose tax differ from the default VAT from
 * CatFactory are shown in red. No images or fonts are supplied, since those methods return null.
 */
package com.belrorex.plugin.invoice.tree;

import com.belrorex.data.factory.CatFactory;
import com.belrorex.data.om.OmInvoiceClient;
import com.belrorex.data.om.OmInvoiceDetailClient;
import com.belrorex.common.treetools.TreeListObjectViewerColorAdapter;
import com.belrorex.service.exception.FetchException;
import com.swtdesigner.SWTResourceManager;

import org.apache.log4j.Logger;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.Image;

public class InvoiceTreeColorProvider extends TreeListObjectViewerColorAdapter {

	static final Logger logger = Logger.getLogger(InvoiceTreeColorProvider.class);
	public InvoiceTreeColorProvider() {
		super();
	}

	@Override
	public Color getBackground(Object element) {
		return SWTResourceManager.getColor(SWT.COLOR_WHITE);
	}

	/**
	 * Highlights invoices and invoice lines whose tax differs from the default VAT.
	 */
	@Override
	public Color getForeground(Object element) {
		
		
		// For an invoice only the freight tax is compared; a match falls through to the final
		// null.
		if(element instanceof OmInvoiceClient) {
			OmInvoiceClient i=(OmInvoiceClient)element;
			try {
				if(!i.getCatTaxFreight().getTaxId().equals(CatFactory.getInstance().getDefaultVat().getTaxId()))
					return SWTResourceManager.getColor(SWT.COLOR_RED);
			} catch (FetchException e) {
				// The error is only logged, so the row keeps the default foreground instead of
				// failing the viewer.
				logger.error("",e);
			}
		}
		if(element instanceof OmInvoiceDetailClient) {
			OmInvoiceDetailClient d=(OmInvoiceDetailClient) element;
			try {
				// Null leaves the viewer's default foreground color in place.
				if(d.getCatTax().getTaxId().equals(CatFactory.getInstance().getDefaultVat().getTaxId()))
					return null;
				else
					return SWTResourceManager.getColor(SWT.COLOR_RED);
			} catch (FetchException e) {
				logger.error("",e);
			}
		}
		
		return null;
	}

	@Override
	public Image getImage(Object element) {
		return null;
	}

	@Override
	public Font getFont(Object element) {
		return null;
	}


	
}

/*
 * Colours factoring rows by customer SIRET: red when the invoicing account's SIRET fails the
 * syntax check and black when it passes. Other elements get null, and so does any row whose fetch
 * fails; that failure is logged.
 */
package com.belrorex.plugin.finance.reglement.search.factor;

import com.belrorex.common.treetools.TreeListObjectViewerColorAdapter;
import com.belrorex.common.utils.gui.GuiUtils;
import com.belrorex.data.om.OmPostInvoiceDetailClient;
import com.belrorex.service.exception.FetchException;
import com.belrorex.utils.SiretSiren;

import org.apache.log4j.Logger;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;

public class TreeColorProviderInvoice extends TreeListObjectViewerColorAdapter {
	
	private static final Logger logger = Logger.getLogger(TreeColorProviderInvoice.class);
	
	@Override
	public Color getForeground(Object element) {
		try {
			if(!(element instanceof OmPostInvoiceDetailClient)){
				return null;
			}
			// A FetchException from this chain or the check is logged below, and the method then
			// returns null.
			if (!SiretSiren.isSiretSyntaxValide(((OmPostInvoiceDetailClient)element).getOmInvoice().getCustAccountInvoice().getSiret())){
				return GuiUtils.getColor(SWT.COLOR_RED);
			}
			return GuiUtils.getColor(SWT.COLOR_BLACK);
		} catch (FetchException e) {
			logger.error(e);
		}
		return null;
	}

}

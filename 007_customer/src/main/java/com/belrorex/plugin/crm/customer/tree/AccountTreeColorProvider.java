/*
 * Draws account labels at size 8, in bold when the account entity id is 2 and in the normal style
 * otherwise.
 */
package com.belrorex.plugin.crm.customer.tree;

import com.belrorex.common.treetools.TreeListObjectViewerColorAdapter;
import com.belrorex.common.utils.gui.GuiUtils;
import com.belrorex.data.cust.CustAccountClient;

import org.apache.log4j.Logger;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Font;

public class AccountTreeColorProvider extends TreeListObjectViewerColorAdapter {

	private static final Logger logger = Logger.getLogger(AccountTreeColorProvider.class);
	
	@Override
	public Font getFont(Object element) {
		int style = SWT.NORMAL;
		try{
			if(element instanceof CustAccountClient){
				CustAccountClient account = ((CustAccountClient)element);
				if(account.getLuAccountEntity().getAccountEntityId() == 2)
					style |= SWT.BOLD;
			}
		} catch (Exception e){
			// A failure to read the entity is logged, and the normal style is kept.
			logger.error("",e);
		}
		return GuiUtils.getFont(8, style);
	}
}

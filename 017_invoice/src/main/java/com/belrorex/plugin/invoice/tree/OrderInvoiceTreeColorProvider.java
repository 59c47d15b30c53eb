/*
 * Sets colours for a tree that mixes invoice rows with other rows. An invoice row gets a fixed RGB
 * background and a bold size-8 font, and its text is red when it is overdue. Every other row gets
 * a white background, the default text colour and the default font.
 */
package com.belrorex.plugin.invoice.tree;

import com.belrorex.common.treetools.TreeListObjectViewerColorAdapter;
import com.belrorex.common.utils.gui.GuiUtils;
import com.belrorex.data.om.OmInvoiceClient;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;

public class OrderInvoiceTreeColorProvider extends TreeListObjectViewerColorAdapter {

	public Color getBackground(Object element) {
		if (element instanceof OmInvoiceClient)
			return GuiUtils.getColor(198, 229, 246);
		return GuiUtils.getColor(SWT.COLOR_WHITE);
	}
	
	public Color getForeground(Object element) {
    	// Only a positive count is overdue: 3 days gives red, while 0 or a negative count gives
    	// the default colour.
    	if ((element instanceof OmInvoiceClient) && (((OmInvoiceClient)element).getOverDueDays() > 0))
    		return GuiUtils.getColor(SWT.COLOR_RED);
        return null;
    }

	public Font getFont(Object element) {
    	if ((element instanceof OmInvoiceClient))
    		return GuiUtils.getFont(8, SWT.BOLD);
        return null;
    }

}

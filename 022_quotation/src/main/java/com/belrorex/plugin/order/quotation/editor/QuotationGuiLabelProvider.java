/*
 * Column label provider that keeps the default tooltip text but shows drawn, non-native tooltips
 * after a 300 ms delay instead of the platform's own tooltips.
 */
package com.belrorex.plugin.order.quotation.editor;

import org.eclipse.jface.viewers.ColumnLabelProvider;
import org.eclipse.jface.viewers.ILabelProvider;

class QuotationGuiLabelProvider extends ColumnLabelProvider implements
		ILabelProvider {

	

	@Override
	public String getToolTipText(Object element) {
		return super.getToolTipText(element);
	}

	

	@Override
	public int getToolTipDisplayDelayTime(Object object) {
		return 300;
	}

	@Override
	public boolean useNativeToolTip(Object object) {
		return false;
	}

	
}

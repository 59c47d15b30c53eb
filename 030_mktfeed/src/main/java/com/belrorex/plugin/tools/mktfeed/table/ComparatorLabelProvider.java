/*
 * Table label provider that shows a CustAccountClient's name in every column, whatever the index,
 * and an empty string for any other element. It returns no images.
 */
package com.belrorex.plugin.tools.mktfeed.table;

import com.belrorex.data.cust.CustAccountClient;

import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.swt.graphics.Image;

/** One column: the comparator account's name. */
public class ComparatorLabelProvider extends LabelProvider implements ITableLabelProvider {

	@Override
	public Image getColumnImage(Object element, int columnIndex) {
		return null;
	}

	@Override
	public String getColumnText(Object element, int columnIndex) {
		return element instanceof CustAccountClient ? ((CustAccountClient) element).getName() : "";
	}
}

package com.belrorex.plugin.web.page.table;

import com.belrorex.data.cat.CatAppTreeClient;

import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.swt.graphics.Image;

/**
 * Renders the modules (app tree nodes) of a site in a one-column table.
 */
public class ModuleLabelProvider extends LabelProvider implements ITableLabelProvider {

	@Override
	public Image getColumnImage(Object element, int columnIndex) {
		return null;
	}

	@Override
	public String getColumnText(Object element, int columnIndex) {
		return ((CatAppTreeClient) element).getName();
	}
}

/*
 * Label provider for site pages: it shows the page id in every column and no image.
 */
package com.belrorex.plugin.web.menu.table;

import com.belrorex.data.site.SitePageClient;

import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.swt.graphics.Image;

/**
 * Renders site pages in a one-column table: the page id.
 */
public class FileLabelProvider extends LabelProvider implements ITableLabelProvider {

	@Override
	public Image getColumnImage(Object element, int columnIndex) {
		return null;
	}

	@Override
	public String getColumnText(Object element, int columnIndex) {
		// columnIndex is ignored, and any element that is not a SitePageClient throws
		// ClassCastException.
		return ((SitePageClient) element).getPageId();
	}
}

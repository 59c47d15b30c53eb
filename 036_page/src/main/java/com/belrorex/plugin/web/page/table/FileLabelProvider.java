/*
 * Turns each table row, cast to SiteWebTreeClient, into column text: column 0 is the file name, 1
 * the name of its web tree type and 2 the description. No column gets an image.
 */
package com.belrorex.plugin.web.page.table;

import com.belrorex.service.exception.FetchException;
import com.belrorex.data.lu.LuWebTreeTypeClient;
import com.belrorex.data.site.SiteWebTreeClient;

import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.swt.graphics.Image;

/**
 * Renders web tree files in a table: file name, type, description.
 */
public class FileLabelProvider extends LabelProvider implements ITableLabelProvider {

	@Override
	public Image getColumnImage(Object element, int columnIndex) {
		return null;
	}

	@Override
	public String getColumnText(Object element, int columnIndex) {
		// An element of any other type throws ClassCastException here, so the table input must
		// hold only SiteWebTreeClient.
		SiteWebTreeClient webTree = (SiteWebTreeClient) element;
		switch (columnIndex) {
		case 0:
			return webTree.getFileName();
		case 1:
			// When the type fails to fetch or is absent, the cell shows an empty string instead of
			// breaking the row.
			try {
				LuWebTreeTypeClient type = webTree.getLuWebTreeType();
				return type == null ? "" : type.getName();
			} catch (FetchException e) {
				return "";
			}
		case 2:
			return webTree.getDescription();
		default:
			return "";
		}
	}
}

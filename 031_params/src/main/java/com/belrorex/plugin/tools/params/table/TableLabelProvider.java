/*
 * Gives the text of each cell of a parameters table by casting the row element to
 * LuParameterClient and picking a field by column index. No column has an image.
 */
package com.belrorex.plugin.tools.params.table;

import com.belrorex.data.lu.LuParameterClient;

import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.swt.graphics.Image;

/**
 * Columns of the parameters table: key, value, type, description.
 */
public class TableLabelProvider extends LabelProvider implements ITableLabelProvider {

	@Override
	public Image getColumnImage(Object element, int columnIndex) {
		return null;
	}

	@Override
	public String getColumnText(Object element, int columnIndex) {
		LuParameterClient param = (LuParameterClient) element;
		// Columns 0 to 3 give the id, value, type and description; any other index yields an empty
		// string instead of failing.
		switch (columnIndex) {
		case 0:
			return param.getParameterId();
		case 1:
			return param.getParameterValue();
		case 2:
			return param.getParameterType();
		case 3:
			return param.getDescription();
		default:
			return "";
		}
	}

}

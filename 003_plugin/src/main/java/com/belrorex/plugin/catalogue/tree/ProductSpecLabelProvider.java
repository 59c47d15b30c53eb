/*
 * Supplies the text, a white background and one fixed font for a single column of a tree whose
 * node objects are String arrays.
 */
package com.belrorex.plugin.catalogue.tree;

import com.belrorex.common.treetools.ITreeObject;
import com.belrorex.common.utils.gui.GuiUtils;

import org.eclipse.jface.viewers.ColumnLabelProvider;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;

public class ProductSpecLabelProvider extends ColumnLabelProvider {

	/**
	 * idx picks the value cell and idxMeasure the unit cell; -1 means there is no unit column.
	 */
	private int idx, idxMeasure;
	private Font font;

	public ProductSpecLabelProvider( int i, Font f){
		this( i, f, -1 );
	}

	public ProductSpecLabelProvider( int i, Font f, int measure){
		idx = i;
		idxMeasure = measure;
		font = f;
	}

	@Override
	public String getText(Object element) {
		String[] data = (String[])((ITreeObject)element).getNodeObject();
		// The unit is appended unless it is "Text", "Unit" or "--"; with idx 0 and idxMeasure 1,
		// {"12", "mm"} gives "12 mm" while {"12", "--"} gives "12".
		if( idxMeasure >= 0 && !data[idxMeasure].equals("Text") && !data[idxMeasure].equals("Unit") && !data[idxMeasure].equals("--") )
			return data[idx] + " "+ data[idxMeasure];
		else
			return data[idx];
	}

	@Override
	public Color getBackground(Object element) {
		return GuiUtils.getColor(255, 255, 255);
	}

	public Font getFont(Object element) {

		return font;
	}

}

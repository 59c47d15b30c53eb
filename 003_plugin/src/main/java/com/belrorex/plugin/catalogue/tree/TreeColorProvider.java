/*
 * Styles viewer rows by element type. String elements get a light blue background and a bold
 * 8-point font; every other element gets white and a normal 8-point font. Stock entries that are
 * not reliable get an italic font and red text. For all other elements getForeground returns null,
 * which leaves the viewer's default foreground.
 */
package com.belrorex.plugin.catalogue.tree;

import com.belrorex.common.treetools.TreeListObjectViewerColorAdapter;
import com.belrorex.common.utils.gui.GuiUtils;
import com.belrorex.data.cat.CatStockClient;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;

public class TreeColorProvider extends TreeListObjectViewerColorAdapter {

	@Override
	public Color getBackground(Object element) {

		if (element instanceof String)
			return GuiUtils.getColor(198, 229, 246);
		return GuiUtils.getColor(SWT.COLOR_WHITE);
	}
	
	@Override
	public Font getFont(Object element) {
		if (element instanceof String)
			return GuiUtils.getFont(8, SWT.BOLD);
		if (element instanceof CatStockClient) {
			boolean reliable = ((CatStockClient)element).isReliable();
			if (!reliable)
				return GuiUtils.getFont(8, SWT.ITALIC);
			else 
				return GuiUtils.getFont(8, SWT.NORMAL);
		}
		return GuiUtils.getFont(8, SWT.NORMAL);
	}
	
	@Override
	public Color getForeground(Object element) {
		if (element instanceof CatStockClient) {
			boolean reliable = ((CatStockClient)element).isReliable();
			if (!reliable)
				return GuiUtils.getColor(SWT.COLOR_RED);
		}
		return null;
	}
}

/*
 * Colours component tree rows. Every element gets a white background. LuAppComponentClient nodes
 * get dark red text, and any other element returns null for the foreground. No element gets an
 * image or a font.
 */
package com.belrorex.plugin.tools.rights.tool;

import com.belrorex.common.treetools.TreeListObjectViewerColorAdapter;
import com.belrorex.common.utils.gui.GuiUtils;
import com.belrorex.data.lu.LuAppComponentClient;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.Image;

public class AppComponentTreeColorProvider extends TreeListObjectViewerColorAdapter{
	public AppComponentTreeColorProvider() {
		super();
	}

	@Override
	public Color getBackground(Object element) {
		// Both branches return white, so the type check does not change the background.
		if(element instanceof LuAppComponentClient){
			return GuiUtils.getColor(SWT.COLOR_WHITE);
		}else{
			return GuiUtils.getColor(SWT.COLOR_WHITE);
		}
	}

	@Override
	public Color getForeground(Object element) {
		if(element instanceof LuAppComponentClient){
			LuAppComponentClient comp= (LuAppComponentClient)element;
			// The name is read, but the result is not used for the colour.
			comp.getName();
			return GuiUtils.getColor(SWT.COLOR_DARK_RED);
		}else{
		return null;
		}
	}

	@Override
	public Image getImage(Object element) {
		return null;
	}

	@Override
	public Font getFont(Object element) {
		return null;
	}
	
}

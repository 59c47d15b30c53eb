/*
 * Gives every tree element a white background and the same small component icon, and returns null
 * for the foreground colour and font.
 */
package com.belrorex.plugin.tools.rights.tool;

import com.belrorex.common.images.utils.ImagesResourcesManager;
import com.belrorex.common.treetools.TreeListObjectViewerColorAdapter;
import com.belrorex.common.utils.gui.GuiUtils;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.Image;

public class TreeColorProvider extends TreeListObjectViewerColorAdapter{
	public TreeColorProvider() {
		super();
	}

	@Override
	public Color getBackground(Object element) {
		return GuiUtils.getColor(SWT.COLOR_WHITE);
	}

	@Override
	public Color getForeground(Object element) {
		return null;
	}

	@Override
	public Image getImage(Object element) {
		// The icon is fetched by its resource path on every call, whatever the element is.
		return ImagesResourcesManager.getImage("icons/SMALL/COMPONENT_SMALL.png");
	}

	@Override
	public Font getFont(Object element) {
		return null;
	}
	
}

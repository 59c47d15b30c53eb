/*
 * Gives tree rows a white background, black text and an 8-point normal font with no icon: the same
 * styling as TreeImageProvider, but without ranking icons.
 */
package com.belrorex.plugin.web.tplproduit.tree;

import com.belrorex.common.treetools.TreeListObjectViewerColorAdapter;
import com.belrorex.common.utils.gui.GuiUtils;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.Image;

public class TreeNoColorProvider extends TreeListObjectViewerColorAdapter {
	public Color getBackground(Object element) {
		return GuiUtils.getColor(SWT.COLOR_WHITE);
	}

	public Color getForeground(Object element) {
		return GuiUtils.getColor(SWT.COLOR_BLACK);
	}

	public Image getImage(Object element) {
		return null;
	}

	public Font getFont(Object element) {
		return GuiUtils.getFont(8, SWT.NORMAL);
	}
}

/*
 * Styles product rows with a white background, black text and an 8-point normal font, plus a green
 * or red icon chosen by ranking; other elements get no icon.
 */
package com.belrorex.plugin.web.tplproduit.tree;

import com.belrorex.common.images.utils.ImagesResourcesManager;
import com.belrorex.common.treetools.TreeListObjectViewerColorAdapter;
import com.belrorex.common.utils.gui.GuiUtils;
import com.belrorex.data.cat.CatProductClient;
import com.belrorex.data.cat.CatProductLocalClient;
import com.belrorex.service.exception.FetchException;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.Image;

public class TreeImageProvider extends TreeListObjectViewerColorAdapter {
	public Color getBackground(Object element) {
		return GuiUtils.getColor(SWT.COLOR_WHITE);
	}

	public Color getForeground(Object element) {
		return GuiUtils.getColor(SWT.COLOR_BLACK);
	}

	public Image getImage(Object element) {
		try {
			// A ranking of 2 or more gives the green icon and a lower one the red icon; a
			// CatProductLocalClient is judged by its CatProduct's ranking, so a ranking of 1 shows
			// red.
			if (element instanceof CatProductClient && ((CatProductClient)element).getRanking()>=2){
				return ImagesResourcesManager.getImage("icons/SMALL/GREEN_SMALL.png");
			}else if (element instanceof CatProductClient){
				return ImagesResourcesManager.getImage("icons/SMALL/RED_SMALL.png");
			}
			if (element instanceof CatProductLocalClient && ((CatProductLocalClient)element).getCatProduct().getRanking()>=2){
				return ImagesResourcesManager.getImage("icons/SMALL/GREEN_SMALL.png");
			}else if (element instanceof CatProductLocalClient){
				return ImagesResourcesManager.getImage("icons/SMALL/RED_SMALL.png");
			}
			return null;
		} catch (FetchException e) {
			e.printStackTrace();
			return null;
		}
	}

	public Font getFont(Object element) {
		return GuiUtils.getFont(8, SWT.NORMAL);
	}
}

/*
 * Gives the viewer colours and fonts, and never an icon, for publication rows; every method casts
 * the element to SitePublicationClient. Each method tests the same three cases in the same order:
 * deleted, then not publishable, then a display state change found by
 * TemplateUtil.isPubDisplayable. Any of the three gives dark grey italic text. Only the background
 * tells them apart: grey, brown or light yellow. All other rows get black, normal 8-point text on
 * white.
 */
package com.belrorex.plugin.web.tplproduit.tree;

import com.belrorex.common.treetools.TreeListObjectViewerColorAdapter;
import com.belrorex.common.utils.gui.GuiUtils;
import com.belrorex.data.site.SitePublicationClient;
import com.belrorex.plugin.web.tplproduit.tool.TemplateUtil;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.Image;

public class PublicationTreeColorProvider extends TreeListObjectViewerColorAdapter{

	    public Color getBackground(Object element) {
	        SitePublicationClient pub = ((SitePublicationClient) element);
	        if (pub.isDeleted())
	        	return GuiUtils.getColor(224,224, 224);// gris
	        if (!pub.isPubliable())
	            return GuiUtils.getColor(246,215, 198);// Brun
	        // The two isPubDisplayable calls differ only in their last flag. The row is marked
	        // when the check passes with that flag false but fails with it true.
	        if (TemplateUtil.isPubDisplayable(pub,false, false,false) && !TemplateUtil.isPubDisplayable(pub,false, false,true))
	        	return  GuiUtils.getColor(246,239, 198);// Jaune clair
	        
        	return GuiUtils.getColor(SWT.COLOR_WHITE);
	    }

	    public Color getForeground(Object element) {
	        SitePublicationClient pub = ((SitePublicationClient) element);
	        if (pub.isDeleted())
	        	return GuiUtils.getColor(SWT.COLOR_DARK_GRAY);
	        if (!pub.isPubliable())
	            return GuiUtils.getColor(SWT.COLOR_DARK_GRAY);
	        if (TemplateUtil.isPubDisplayable(pub,false, false,false) && !TemplateUtil.isPubDisplayable(pub,false, false,true))
	        	return GuiUtils.getColor(SWT.COLOR_DARK_GRAY);
	        
        	return GuiUtils.getColor(SWT.COLOR_BLACK);
	    }

		public Image getImage(Object element) {
			return null;
		}

		/**
		 * The size is always 8 points; italic marks the same rows that get dark grey text.
		 */
		public Font getFont(Object element) {
	        SitePublicationClient pub = ((SitePublicationClient) element);
	        if (pub.isDeleted())
				return GuiUtils.getFont(8,SWT.ITALIC);
	        
	        if (!pub.isPubliable())
				return GuiUtils.getFont(8,SWT.ITALIC);
	        
	        if (TemplateUtil.isPubDisplayable(pub,false, false,false) && !TemplateUtil.isPubDisplayable(pub,false, false,true))
				return GuiUtils.getFont(8,SWT.ITALIC);
	        
			return GuiUtils.getFont(8, SWT.NORMAL);
		}
}

/*
 * Restyles the deliveries tree so that only orders get a font, italic when fully sourced and bold
 * otherwise, and orders are dark red while in progress, else black. Other elements get no font,
 * and a dark green foreground only when the inherited getImage flagged them as best.
 */
package com.belrorex.plugin.achat.tree;

import com.belrorex.common.utils.gui.GuiUtils;
import com.belrorex.data.om.OmOrderClient;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;

public class TreeColorProviderDeliveries extends TreeColorProvider
{
	@Override
	public Font getFont(Object element)
	{
		if(element instanceof OmOrderClient)
		{
			if(((OmOrderClient)element).isAllSource())
				return GuiUtils.getFont(8, SWT.ITALIC);
			else
				return GuiUtils.getFont(8, SWT.BOLD);
		}
		
		return null;
	}

	@Override
	public Color getForeground(Object element)
	{
		if(element instanceof OmOrderClient)
		{
			if(((OmOrderClient)element).isWip())
				return GuiUtils.getColor(SWT.COLOR_DARK_RED);
			
			return GuiUtils.getColor(SWT.COLOR_BLACK);
		}

		if(isBest())
			return GuiUtils.getColor(SWT.COLOR_DARK_GREEN);
		
		return null;
	}
	
}

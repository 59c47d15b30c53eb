/*
 * Keeps the inherited styling but paints every row white, dropping the blue and order-total tints.
 */
package com.belrorex.plugin.achat.tree;

import com.belrorex.common.utils.gui.GuiUtils;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;

public class TreeColorProviderOrder extends TreeColorProvider
{

	@Override
	public Color getBackground(Object element)
	{
		return GuiUtils.getColor(SWT.COLOR_WHITE);
	}
	
}

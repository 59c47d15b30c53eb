/*
 * Colours the cost tree's text by quote state: order lines with a quote are dark green while the
 * quote's valid date is still after the current time and red once it has passed, and order lines
 * without a quote turn grey once all bought. Only the foreground is replaced; the background, the
 * font and the best flag set by the inherited getImage still come from TreeColorProvider.
 */
package com.belrorex.plugin.achat.tree;

import com.belrorex.common.utils.gui.GuiUtils;
import com.belrorex.data.om.OmBuyOrderDetailClient;
import com.belrorex.data.om.OmOrderClient;
import com.belrorex.data.om.OmOrderDetailClient;
import com.belrorex.service.exception.FetchException;
import com.belrorex.utils.Convertion;

import org.apache.log4j.Logger;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;

public class TreeColorProviderCost extends TreeColorProvider
{
	private static final Logger logger = Logger.getLogger(TreeColorProviderCost.class);
	
	@Override
	public Color getForeground(Object element)
	{
		try
		{
			if(element instanceof OmOrderDetailClient)
			{
				// Quote detail id 1 means no quote
				if(((OmOrderDetailClient)element).getOmQuoteDetail().getQuoteDetailId() != 1)
				{
					if(((OmOrderDetailClient)element).getOmQuoteDetail().getOmQuote().getQuoteValidDate().after(Convertion.currentDateTime()))
						return GuiUtils.getColor(SWT.COLOR_DARK_GREEN);
					else
						return GuiUtils.getColor(SWT.COLOR_RED);
				}
				else if(((OmOrderDetailClient)element).isAllBought())
					return GuiUtils.getColor(SWT.COLOR_GRAY);
				else
					return GuiUtils.getColor(SWT.COLOR_BLACK);
			}

			if(element instanceof OmOrderClient)
			{
				if(((OmOrderClient)element).isAllSource())
					return GuiUtils.getColor(SWT.COLOR_GRAY);
				else
					return GuiUtils.getColor(SWT.COLOR_BLACK);
			}

			if(element instanceof OmBuyOrderDetailClient)
			{
				
				// A quoted buy order line is dark red even when it is the best supplier; the best
				// flag only matters for unquoted lines.
				if(((OmBuyOrderDetailClient)element).getOmOrderDetail().getOmQuoteDetail().getQuoteDetailId() != 1)
					return GuiUtils.getColor(SWT.COLOR_DARK_RED);
				else if(isBest())
					return GuiUtils.getColor(SWT.COLOR_DARK_GREEN);
				else
					return null;
			}
		}
		catch (FetchException e)
		{
			// A fetch failure anywhere along these chains gives null, as does any element of
			// another type, rather than the inherited colouring.
			logger.error("Record not fully Fetched", e);
			return null;
		}		
		
		return null;
	}
	
}

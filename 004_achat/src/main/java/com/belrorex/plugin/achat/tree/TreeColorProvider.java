/*
 * Supplies the text colour, background and font for each row of the purchasing trees, chosen by
 * the row element's type and state. getImage returns no icon, but it stores in the best field
 * whether the given buy order line is the best supplier. getForeground and getFont fall back to
 * that field for elements they don't match by type, so they only reflect the right row when
 * getImage ran for the same element just before. Subclasses replace single lookups and inherit the
 * rest, including this shared flag.
 */
package com.belrorex.plugin.achat.tree;

import com.belrorex.common.treetools.TreeListObjectViewerColorAdapter;
import com.belrorex.common.utils.gui.GuiUtils;
import com.belrorex.data.factory.OmFactory;
import com.belrorex.data.om.OmBuyOrderClient;
import com.belrorex.data.om.OmBuyOrderDetailClient;
import com.belrorex.data.om.OmOrderClient;
import com.belrorex.data.om.OmOrderDetailClient;
import com.belrorex.plugin.achat.bean.OrderRecap;

import org.apache.log4j.Logger;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.Image;

public class TreeColorProvider extends TreeListObjectViewerColorAdapter
{
	private final Logger logger = Logger.getLogger(TreeColorProvider.class);
	/**
	 * Written only by getImage, so it holds the result for the last element passed there, not for
	 * the element now being styled.
	 */
	private boolean best = false;
	
	public boolean isBest()
	{
		return best;
	}
	
	public TreeColorProvider()
	{
	}

	/**
	 * Order lines, buy orders and orders share one light blue; buy order lines are tinted by their
	 * order total; everything else, including a line whose order total is under 10000, is white.
	 */
	public Color getBackground(Object element)
	{
		if(element instanceof OmOrderDetailClient ||
		   element instanceof OmBuyOrderClient ||
		   element instanceof OmOrderClient
		   )
		{
			return GuiUtils.getColor(198, 229, 246);
		}
		else if(element instanceof OmBuyOrderDetailClient)
		{
			Color color = null;
			
			// Highlight buy order lines by total order amount
			try
			{
				// The three tests run in sequence and each later match overwrites the colour, so
				// the highest threshold wins: a total of 30000 passes 10000 and 25000 and ends
				// with the 255,220,185 tint. If reading the order fails, the error is logged and
				// the colour set so far is kept, or white if none was set.
				if(((OmBuyOrderDetailClient)element).getOmOrder().getTotalPriceTtc() >= 10000f)
					color = GuiUtils.getColor(239, 245, 154);
				
				if(((OmBuyOrderDetailClient)element).getOmOrder().getTotalPriceTtc() >= 25000f)
					color = GuiUtils.getColor(255, 220, 185);

				if(((OmBuyOrderDetailClient)element).getOmOrder().getTotalPriceTtc() >= 50000f)
					color = GuiUtils.getColor(204, 112, 107);
			}
			catch(Exception ex)
			{
				logger.error("", ex);
			}
			
			if(color != null)
				return color;
		}
		
		return GuiUtils.getColor(SWT.COLOR_WHITE);
	}
	
	/**
	 * OrderRecap and OmOrderDetailClient rows are settled before the OmOrderClient test, and an
	 * order in progress turns dark red before its all-sourced grey is considered.
	 */
	public Color getForeground(Object element)
	{
		if(element instanceof OrderRecap)
		{
			if(((OrderRecap)element).getTotalMarginValueWithFreight() < 0)
				return GuiUtils.getColor(SWT.COLOR_DARK_RED);
			else
				return null;
		}
		
		if(element instanceof OmOrderDetailClient)
		{
			if(((OmOrderDetailClient)element).isAllBought())
				return GuiUtils.getColor(SWT.COLOR_DARK_GRAY);
			else
				return GuiUtils.getColor(SWT.COLOR_BLACK);
		}

		if(element instanceof OmOrderClient)
		{
			if(((OmOrderClient)element).isWip())
				return GuiUtils.getColor(SWT.COLOR_DARK_RED);
			
			if(((OmOrderClient)element).isAllSource())
				return GuiUtils.getColor(SWT.COLOR_DARK_GRAY);
			else
				return GuiUtils.getColor(SWT.COLOR_BLACK);
		}

		// Any element not matched above, not only buy order lines, turns dark green when the flag
		// left by the last getImage call is set.
		if(isBest())
			return GuiUtils.getColor(SWT.COLOR_DARK_GREEN);
		
		return null;
	}
	
	// Computes the best supplier flag used by the color and font lookups
	public Image getImage(Object element)
	{
		// Cleared first so that an element which isn't a buy order line drops the flag left by the
		// previous row.
		best = false;
		
		if(element != null && element instanceof OmBuyOrderDetailClient)
			best = OmFactory.getInstance().isBestSupplier((OmBuyOrderDetailClient)element);
		
		return null;
	}

	
	/**
	 * Types are tested in a fixed order and the first match wins; an OrderRecap whose supplier
	 * name is not "Total" falls through to the later tests and, like other unmatched elements, is
	 * bold only when the best flag is set.
	 */
	public Font getFont(Object element)
	{
		if(element instanceof OrderRecap && ((OrderRecap)element).getSupplierName().equals("Total"))
			return GuiUtils.getFont(8, SWT.BOLD);

		if(element instanceof OmBuyOrderClient)
			return GuiUtils.getFont(8, SWT.BOLD);
		
		if(element instanceof OmOrderDetailClient)
		{
			if(((OmOrderDetailClient)element).isAllBought())
				return GuiUtils.getFont(8, SWT.BOLD | SWT.ITALIC);
			else
				return GuiUtils.getFont(8, SWT.BOLD);
		}

		if(element instanceof OmOrderClient)
		{
			if(((OmOrderClient)element).isWip())
				return GuiUtils.getFont(8, SWT.BOLD | SWT.ITALIC);
			
			if(((OmOrderClient)element).isAllSource())
				return GuiUtils.getFont(8, SWT.ITALIC);
			else
				return GuiUtils.getFont(8, SWT.NORMAL);
		}

		if(isBest())
			return GuiUtils.getFont(8, SWT.BOLD);

		return null;
	}
}

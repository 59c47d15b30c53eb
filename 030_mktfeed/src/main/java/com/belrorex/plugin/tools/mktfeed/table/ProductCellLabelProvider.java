/*
 * Fills the text of product table cells, choosing the field by the column descriptor the provider
 * was built with. Each getText looks up the product's local record through CatFactory, and a
 * missing local record blanks the cell for every column. Price, cost and margin come from that
 * local record, while name, reference, stock and public price come from the product itself. The
 * image, colour and font hooks return null.
 */
package com.belrorex.plugin.tools.mktfeed.table;

import com.belrorex.common.navTable.AbstractCellLabelProvider;
import com.belrorex.common.navTable.IColumnDescriptor;
import com.belrorex.data.cat.CatProductClient;
import com.belrorex.data.cat.CatProductLocalClient;
import com.belrorex.data.factory.CatFactory;
import com.belrorex.data.pool.ClientPoolTagger;
import com.belrorex.plugin.tools.mktfeed.columnDescriptor.ProductColumnDescriptor;
import com.belrorex.utils.Convertion;

import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.Image;

public class ProductCellLabelProvider extends AbstractCellLabelProvider
{
    /**
     * These counters are static, so they are shared by every instance, and each new provider
     * resets them to zero for all.
     */
    protected static int compteur = 0;
    protected static int modulo = 0;
    
	public ProductCellLabelProvider(TableViewer _tableViewer, IColumnDescriptor cDexcriptor)
	{
		super(_tableViewer, cDexcriptor);
		compteur = 0;
		modulo = 0 ;
	}

	protected boolean isChecked(Object element)
	{
		return false;
	}

	protected String getText(Object element)
	{
		CatProductClient prod = (CatProductClient) element;
		CatProductLocalClient prodL = null;
		// The lookup runs once per cell, even for columns that use only the product's own fields.
		prodL = CatFactory.getInstance().getCatProductLocal(prod.getProductId(), ClientPoolTagger.getInstance().getGenericTag());
		if (prodL == null)
			return "";
		switch (getColumnDescriptor())
		{
		case MANUF_REF:
			return prod.getManufacturerRef();
		case PRODUCT_NAME:
			return prod.getName();
		case STOCK:
			return String.valueOf(prod.getQuantityAvail());
		case SELLING_PRICE:
			return Convertion.formatPrice(prodL.getSellPrice());
		case MARGIN:
			// margin in percent of the selling price; blank when there is no selling price
			if (prodL.getSellPrice() == 0)
				return "";
			// Example: cost 60 and selling price 80 give (1 - 0.75) * 100 = 25, formatted and
			// followed by "%".
			return Convertion.formatPrice(Double.valueOf((1.0 - prodL.getCost() / prodL.getSellPrice()) * 100.0)) + "%";
		case COST:
			return Convertion.formatPrice(prodL.getCost());
		case PUBLIC_PRICE:
			return Convertion.formatPrice(prod.getPublicPrice());
		default:
			return "";
		}
	}

	/**
	 * The descriptor passed to the constructor must be a ProductColumnDescriptor, or this cast
	 * fails.
	 */
	private ProductColumnDescriptor getColumnDescriptor()
	{
		return (ProductColumnDescriptor) columnDescriptor;
	}

	@Override
	protected Image getImage(Object element)
	{
		return null;
	}

	@Override
	protected Color getBackground(Object element)
	{
		return null;
	}

	@Override
	protected Color getForeground(Object element)
	{
		return null;
	}
	
	@Override
	protected Font getFont(Object element)
	{
		return null;
	}
}

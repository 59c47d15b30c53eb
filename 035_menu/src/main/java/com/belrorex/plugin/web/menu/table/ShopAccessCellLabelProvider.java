/*
 * Supplies the cell contents of the shop-access table: each row is a SiteShopAccessClient, and the
 * column descriptor passed in picks which value is shown. Text columns read the customer account
 * and its current address, the ALLOWED column shows the access flag as a checked state, and every
 * cell gets a white background.
 */
package com.belrorex.plugin.web.menu.table;

import com.belrorex.common.navTable.AbstractCellLabelProvider;
import com.belrorex.common.navTable.IColumnDescriptor;
import com.belrorex.common.utils.gui.GuiUtils;
import com.belrorex.data.cust.CustAccountClient;
import com.belrorex.data.site.SiteShopAccessClient;
import com.belrorex.service.exception.FetchException;

import org.apache.log4j.Logger;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.Image;

public class ShopAccessCellLabelProvider extends AbstractCellLabelProvider {

	private final static Logger logger = Logger.getLogger(ShopAccessCellLabelProvider.class);

	/**
	 * One color shared by all instances and used as every cell's background.
	 */
	private static Color white = GuiUtils.getColor(255, 255, 255);
	
	public ShopAccessCellLabelProvider(TableViewer _tableViewer, IColumnDescriptor cDexcriptor) {
		super(_tableViewer, cDexcriptor);
	}

	@Override
	protected boolean isChecked (Object element) {
	
		// Only the ALLOWED column has a checked state; every other column reports unchecked.
		SiteShopAccessClient sAccess = (SiteShopAccessClient) element;
		
		switch (getColumnDescriptor()) {
			case ALLOWED:
				return sAccess.isAllowed();
			default:
			break;
		}
		return false;
	}
	
	@Override
	protected String getText (Object element) {
	
		try {
			// The account is fetched before the column is checked, so the ALLOWED column also
			// triggers the fetch and then falls to the default, showing an empty string.
			CustAccountClient acc =  ((SiteShopAccessClient) element).getCustAccount();
			
			switch (getColumnDescriptor()) {
				case CUST_NAME:
					return acc.getName();
				case STREET:
					return acc.getCurrentAddresse().getStreet1();
				case POSTAL_CODE:
					return acc.getCurrentAddresse().getPostalCode();
				case CITY:
					return acc.getCurrentAddresse().getCity();
				default:
				break;
			}
		} catch (FetchException e) {
			// A failed fetch is logged, and the cell shows an empty string instead of passing the
			// error on.
			logger.error("", e);
		}
		return "";
	}

	private ShopAccessColumnDescriptor getColumnDescriptor() {
		// Narrows the inherited descriptor, which must be a ShopAccessColumnDescriptor, as that
		// enum's getCellLabelProvider supplies.
		return (ShopAccessColumnDescriptor) columnDescriptor;
	}
	
	@Override
	protected Image getImage (Object element) {		
		return null;
	}

	@Override
	protected Color getBackground (Object element) {
		return white;
	}

	@Override
	protected Color getForeground (Object element) {
		return null;
	}

	@Override
	protected Font getFont (Object element) {
		return null;
	}
}

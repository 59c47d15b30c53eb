/*
 * Colors and fonts tree rows of supplier invoices, their detail lines and their buy-order links
 * from fetched data. Invoices are styled by finance validation and accountancy export. Detail
 * lines turn red when the invoiced price plus ecotax differs from the buy-order price, or when
 * that price has moved from its initial value. Buy-order links get a large font when their freight
 * cost differs from the order's initial supplier freight. Unmatched cases return null and keep the
 * adapter's default.
 */
package com.belrorex.plugin.finance.supplier.tree;

import com.belrorex.common.treetools.TreeListObjectViewerColorAdapter;
import com.belrorex.common.utils.gui.GuiUtils;
import com.belrorex.data.om.OmSupplierInvoiceBuyOrderMapClient;
import com.belrorex.data.om.OmSupplierInvoiceClient;
import com.belrorex.data.om.OmSupplierInvoiceDetailClient;
import com.belrorex.service.exception.FetchException;

import java.math.BigDecimal;
import java.math.MathContext;

import org.apache.log4j.Logger;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;

public class TreeColorProvider extends TreeListObjectViewerColorAdapter {

	private static final Logger	logger	= Logger.getLogger(TreeColorProvider.class);

	@Override
	public Color getBackground(Object element) {
		return GuiUtils.getColor(SWT.COLOR_WHITE);
	}

	@Override
	public Color getForeground(Object element) {
		// Not validated shows red; validated shows black until exported, then gray.
		if(element instanceof OmSupplierInvoiceClient) {
			if(((OmSupplierInvoiceClient)element).isFinanceValidated()) {
				if(((OmSupplierInvoiceClient)element).isAccountancyExported()) {
					return GuiUtils.getColor(SWT.COLOR_GRAY);
				} else {
					return GuiUtils.getColor(SWT.COLOR_BLACK);
				}
			} else {
				return GuiUtils.getColor(SWT.COLOR_RED);
			}
		} else if(element instanceof OmSupplierInvoiceDetailClient) {
			try {
				// The null check must come first, since the other two tests dereference the
				// buy-order detail.
				if( ((OmSupplierInvoiceDetailClient)element).getOmBuyOrderDetail() == null ||
					((OmSupplierInvoiceDetailClient)element).getOmBuyOrderDetail().isVolatile() ||
					((OmSupplierInvoiceDetailClient)element).getOmBuyOrderDetail().getBuyOrderDetailId().equals(1L)) {
					return null;
				} else {
					
					// The invoiced price includes ecotax, e.g. 10.00 + 0.50 = 10.50, and is
					// compared with a buy-order price of 10.50 to the decimal digits a double holds.
					double pui = ((OmSupplierInvoiceDetailClient)element).getSupplierProductPrice() + ((OmSupplierInvoiceDetailClient)element).getEcotax();
					double pub = ((OmSupplierInvoiceDetailClient)element).getOmBuyOrderDetail().getProductSupplierPrice();
					if(!samePrice(pui, pub)) {
						return GuiUtils.getColor(SWT.COLOR_RED);
					} else {
						// The initial price is compared with == rather than samePrice, so this
						// second check demands exact equality.
						pui = ((OmSupplierInvoiceDetailClient)element).getOmBuyOrderDetail().getProductSupplierPriceInitial();
						if(pui == pub) {
							return null;
						} else {
							return GuiUtils.getColor(SWT.COLOR_RED);
						}
					}
				}
			} catch (FetchException e) {
				logger.error("", e);
				return null;
			}
		}
		return null;
	}

	@Override
	public Font getFont(Object element) {
		if(element instanceof OmSupplierInvoiceClient) {
			if(((OmSupplierInvoiceClient)element).isFinanceValidated()) {
				if(((OmSupplierInvoiceClient)element).isAccountancyExported()) {
					return GuiUtils.getFont(8, SWT.BOLD | SWT.ITALIC);
				} else {
					return GuiUtils.getFont(8, SWT.BOLD);
				}
			} else {
				return GuiUtils.getFont(8, SWT.NORMAL);
			}
		} else if(element instanceof OmSupplierInvoiceBuyOrderMapClient) {
			// This stays 0 if the fetch fails, so a fetch error never enlarges the font.
			int isTrue = 0;
			try {
				isTrue = Double.compare(((OmSupplierInvoiceBuyOrderMapClient)element).getOmBuyOrder().getSupplierFreightInitial(), ((OmSupplierInvoiceBuyOrderMapClient)element).getFreightCost());
			} catch (FetchException e) {
				e.printStackTrace();
			}
			// Double.compare treats 0.0 and -0.0 as different and NaN as equal to itself.
			if(isTrue != 0) {
				return GuiUtils.getFont(14, SWT.BOLD);
			}
		}
		return null;
	}

	/**
	 * Rounding both sides hides binary noise: 0.1 + 0.2 gives 0.30000000000000004, which rounds to
	 * 0.300000000000000 and equals 0.3; compareTo also ignores scale, so 10.5 matches 10.50.
	 */
	private static boolean samePrice(double a, double b) {
		// 15 significant decimal digits are always represented exactly by a double.
		MathContext mc = new MathContext(15);
		return BigDecimal.valueOf(a).round(mc).compareTo(BigDecimal.valueOf(b).round(mc)) == 0;
	}

}

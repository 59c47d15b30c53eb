/*
 * Turns feed-size history rows into cell text for the column indexes StatsSorter defines: creation
 * date and time, the comparator account's name reached through its detail, and the product count.
 * It returns no images.
 */
package com.belrorex.plugin.tools.mktfeed.table;

import com.belrorex.data.market.MarketComparatorDetailNbProductHistorikClient;
import com.belrorex.service.exception.FetchException;

import java.text.SimpleDateFormat;

import org.apache.log4j.Logger;
import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.swt.graphics.Image;

/** Columns of StatsSorter: date, comparator name, number of products. */
public class StatsLabelProvider extends LabelProvider implements ITableLabelProvider {

	private static final Logger logger = Logger.getLogger(StatsLabelProvider.class);

	@Override
	public Image getColumnImage(Object element, int columnIndex) {
		return null;
	}

	@Override
	public String getColumnText(Object element, int columnIndex) {
		// The cast is unchecked, so the viewer's input must hold only history rows.
		MarketComparatorDetailNbProductHistorikClient histo = (MarketComparatorDetailNbProductHistorikClient) element;
		try {
			switch (columnIndex) {
			case StatsSorter.DATE:
				// A null date shows as empty text. Any other date uses the dd/MM/yyyy HH:mm
				// pattern with a 24-hour clock.
				return histo.getCreatedDate() == null ? "" : new SimpleDateFormat("dd/MM/yyyy HH:mm").format(histo.getCreatedDate());
			case StatsSorter.NAME:
				return histo.getMarketComparatorDetail().getCustAccount().getName();
			case StatsSorter.NUM_PRODUCTS:
				return String.valueOf(histo.getNbProduct());
			}
		} catch (FetchException e) {
			logger.error("", e);
		}
		return "";
	}
}

/*
 * Orders market comparator product-count history rows by creation date, comparator name or product
 * count. The column and direction are fixed at construction, and the result is negated when the
 * direction is SWT.DOWN. A FetchException raised while reading related objects is logged and does
 * not propagate.
 */
package com.belrorex.plugin.tools.mktfeed.table;

import com.belrorex.data.market.MarketComparatorDetailNbProductHistorikClient;
import com.belrorex.service.exception.FetchException;

import java.util.Calendar;

import org.apache.log4j.Logger;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerSorter;
import org.eclipse.swt.SWT;

public class StatsSorter extends ViewerSorter {
	private final static Logger logger = Logger
			.getLogger(StatsSorter.class);
	
	/**
	 * Values accepted for colIndx; any other index leaves every pair equal.
	 */
	public final static int DATE=0;
	public final static int NAME=1;
	public final static int NUM_PRODUCTS=2;
	private int colIndx=0;
	private int dir=SWT.DOWN;
	
	public StatsSorter(int _colIndx, int _dir) {
		this.colIndx=_colIndx;
		this.dir=_dir;
	}
	
	public int compare(Viewer viewer, Object o1, Object o2) {
		int returnValue=0;
		MarketComparatorDetailNbProductHistorikClient histo1 = (MarketComparatorDetailNbProductHistorikClient)o1;
		MarketComparatorDetailNbProductHistorikClient histo2 = (MarketComparatorDetailNbProductHistorikClient)o2;
		
		try {
			switch(colIndx) {
			case DATE:
				// Both dates are wrapped in Calendars and compared chronologically.
				Calendar c1 = Calendar.getInstance();
				Calendar c2 = Calendar.getInstance();
				c1.setTime(histo1.getCreatedDate());
				c2.setTime(histo2.getCreatedDate());				
				returnValue = c1.compareTo(c2);
				break;
			case NAME:
				// Follows detail, then account, then name; a FetchException here is caught below.
				returnValue = histo1.getMarketComparatorDetail().getCustAccount().getName().compareTo(histo2.getMarketComparatorDetail().getCustAccount().getName());
				break;
			case NUM_PRODUCTS:
				returnValue = histo1.getNbProduct().compareTo(histo2.getNbProduct());
				break;
			}
		} catch (FetchException e) {
			// If the exception occurs before returnValue is set, the pair compares as equal (0).
			logger.error("",e);
		}
		// Example: counts 5 and 3 compare as positive, and SWT.DOWN flips this negative, so the
		// larger count sorts first.
		if (dir==SWT.DOWN)
			returnValue*=-1;
		
		return returnValue;
	}
}

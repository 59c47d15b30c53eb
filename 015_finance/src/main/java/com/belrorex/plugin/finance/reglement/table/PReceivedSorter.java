/*
 * Orders OmPaymentReceivedClient rows for one column, picked by index at construction. Dates,
 * transaction numbers, upper-cased names, bank and payment mode names, and amounts are each
 * compared in their natural order. A FetchException is logged and the pair is treated as equal.
 * The SWT.DOWN direction negates the result so the order is descending.
 */
package com.belrorex.plugin.finance.reglement.table;

import com.belrorex.data.om.OmPaymentReceivedClient;
import com.belrorex.plugin.finance.columnDescriptor.DlgGroupDepositPReceivedColumnDescriptor;
import com.belrorex.service.exception.FetchException;

import java.util.Calendar;

import org.apache.log4j.Logger;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerSorter;
import org.eclipse.swt.SWT;

public class PReceivedSorter extends ViewerSorter {
	
		
	private final static Logger logger = Logger.getLogger(PReceivedSorter.class);
	
	/**
	 * Resolved once from the column index, so a new sorter is needed to sort by another column.
	 */
	private DlgGroupDepositPReceivedColumnDescriptor cd;
	
	/**
	 * The default is replaced by the constructor argument.
	 */
	private int  dir                   =  SWT.DOWN; 
		
	
	public PReceivedSorter(int _colIndx, int direction){
		cd = DlgGroupDepositPReceivedColumnDescriptor.NEW.init(_colIndx);
		this.dir = direction;
	}
	
	/* (non-Javadoc)
	 * @see org.eclipse.jface.viewers.ViewerSorter#compare(org.eclipse.jface.viewers.Viewer, java.lang.Object, java.lang.Object)
	 */
	@Override
	public int compare(Viewer viewer, Object pReceived1, Object pReceived2) {		
		int returnValue = 0;
		try{		
			 switch(cd){
			 case TRANSAC_DATE :{
				// The transaction dates are wrapped in Calendar instances and compared by their
				// time.
				Calendar c1 = Calendar.getInstance();
				Calendar c2 = Calendar.getInstance();
				
				c1.setTime(((OmPaymentReceivedClient)pReceived1).getDateTransaction());
				c2.setTime(((OmPaymentReceivedClient)pReceived2).getDateTransaction());
				returnValue =  c1.compareTo(c2);
				break;
			}
			 case TRANSAC_NUM :{ 				
				returnValue =  ((OmPaymentReceivedClient)pReceived1).getTransactionNumber().
								compareTo(((OmPaymentReceivedClient)pReceived2).getTransactionNumber());
				break;
			}					
			 case CUST_NAME: {
				// Upper-casing both names makes the order ignore case, so "smith" and "SMITH"
				// compare equal.
				returnValue =  ((OmPaymentReceivedClient)pReceived1).getPorteurName().toUpperCase().
				 								compareTo(((OmPaymentReceivedClient)pReceived2).getPorteurName().toUpperCase());
				break;
			}
			 case CUST_BANK: {
				returnValue =  ((OmPaymentReceivedClient)pReceived1).getPorteurBanque().toUpperCase().
				 								compareTo(((OmPaymentReceivedClient)pReceived2).getPorteurBanque().toUpperCase());
				break;
			}
			 case PMODE: {
				// Payment modes are ordered by their upper-cased names.
				returnValue =  ((OmPaymentReceivedClient)pReceived1).getLuPaymentMode().getName().toUpperCase().
				 								compareTo(((OmPaymentReceivedClient)pReceived2).getLuPaymentMode().getName().toUpperCase());
				break;
			}
			 case AMOUNT: {
				// Double.compare gives numeric order, so 10.5 sorts after 9.0.
				returnValue =  Double.compare(((OmPaymentReceivedClient)pReceived1).getMontantPayment(),
				   			                   ((OmPaymentReceivedClient)pReceived2).getMontantPayment());
				break;
			}
			 case AMOUNT_REMAINING: {
				returnValue =  Double.compare(((OmPaymentReceivedClient)pReceived1).getAmountRemaining(),
				   			                   ((OmPaymentReceivedClient)pReceived2).getAmountRemaining());
				break;
			}			 			 						 						 						 
			 }
			
			
		}catch(FetchException fetch){
			// After a fetch failure returnValue is still 0, so the two rows keep their relative
			// place.
			logger.error("", fetch);
		}
	
	// With SWT.DOWN, a result of 1 (first row greater) becomes -1, so larger values come first.
	// Any other direction leaves ascending order.
	if (dir == SWT.DOWN) returnValue *= -1; 
	return returnValue;
	}
}

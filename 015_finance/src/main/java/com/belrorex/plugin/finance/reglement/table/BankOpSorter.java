/*
 * Sorter for bank operation rows that orders them by one column, chosen when the sorter is built.
 * compare casts both elements to OmBankOperationClient and compares the value of that column. It
 * flips the sign when the direction is SWT.DOWN, so that direction gives descending order.
 */
package com.belrorex.plugin.finance.reglement.table;

import com.belrorex.data.om.OmBankOperationClient;
import com.belrorex.plugin.finance.columnDescriptor.DlgBankColumnDescriptor;
import com.belrorex.service.exception.FetchException;

import java.util.Calendar;

import org.apache.log4j.Logger;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerSorter;
import org.eclipse.swt.SWT;

public class BankOpSorter extends ViewerSorter {
	
	private static final Logger logger = Logger.getLogger(BankOpSorter.class);
	
	private DlgBankColumnDescriptor cd;
	/**
	 * Starts as SWT.DOWN, but the constructor always overwrites it with the given direction.
	 */
	private int dir = SWT.DOWN;
	
	public BankOpSorter(int _colIndx, int  direction)
	{
		// Resolves the column index to its descriptor constant through the init method of the NEW
		// constant.
		this.cd= DlgBankColumnDescriptor.NEW.init(_colIndx);
		this.dir= direction;
	}
	
	@Override
    public int compare(Viewer viewer, Object bop1, Object bop2) {
        int returnValue = 0;
        try {
        switch(this.cd)
        {
        case OP_DATE:
        	// Both dates are wrapped in Calendar instances only so that their points in time can
        	// be compared.
        	Calendar c1= Calendar.getInstance();
        	Calendar c2= Calendar.getInstance();
        	c1.setTime(((OmBankOperationClient)bop1).getOperationDate());
        	c2.setTime(((OmBankOperationClient)bop2).getOperationDate());
        	returnValue= c1.compareTo(c2);
        	break;
        case REFERENCE:
        	// Text columns are compared after both sides are uppercased, so "abc" and "ABC" count
        	// as equal.
        	returnValue= ((OmBankOperationClient) bop1).getReference().toUpperCase().compareTo(
        			((OmBankOperationClient) bop2).getReference().toUpperCase());
        	break;
        case LABEL:
        	returnValue= ((OmBankOperationClient) bop1).getName().toUpperCase().compareTo(
        			((OmBankOperationClient) bop2).getName().toUpperCase());
        	break;
        case BANK:
        	returnValue= ((OmBankOperationClient)bop1).getLuBank().getName().toUpperCase().compareTo(
        			((OmBankOperationClient)bop2).getLuBank().getName().toUpperCase());
        	break;
        case AMOUNT:
        	// Double.compare orders by numeric value, so in ascending order 10.0 comes before
        	// 250.5.
        	returnValue= Double.compare(((OmBankOperationClient)bop1).getAmount(), ((OmBankOperationClient)bop2).getAmount());
        	break;
        case VALUE_DATE:
        	Calendar c3= Calendar.getInstance();
        	Calendar c4= Calendar.getInstance();
        	c3.setTime(((OmBankOperationClient)bop1).getValueDate());
        	c4.setTime(((OmBankOperationClient)bop2).getValueDate());
        	returnValue= c3.compareTo(c4);
        	break;
        }
        
        }
        catch (FetchException e)
        {
        	logger.error("", e);
        }
        
        // SWT.DOWN negates the result; for example, -1 (first row earlier) becomes 1, which puts
        // the later date first.
        if (dir == SWT.DOWN)
        	returnValue= returnValue*-1;
        
        return returnValue;
    }
}

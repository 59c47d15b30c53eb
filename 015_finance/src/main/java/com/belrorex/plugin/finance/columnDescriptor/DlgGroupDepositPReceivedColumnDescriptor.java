/*
 * Describes the eight columns of a received-payments table for grouped deposits. Each constant
 * stores its header text, width, SWT alignment and rank through its constructor, so the getters
 * return fields instead of switching. The init overloads map a header text or a rank back to a
 * constant, with NEW as the fallback. getColumnHeader and getCellLabelProvider use that mapping,
 * and no column has an editor or a modifier.
 */
package com.belrorex.plugin.finance.columnDescriptor;

import com.belrorex.common.navTable.AbstractCellLabelProvider;
import com.belrorex.common.navTable.IColumnDescriptor;
import com.belrorex.plugin.finance.reglement.table.DlgGroupDepositPReceivedCellLabelProvider;

import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.jface.viewers.ICellModifier;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Table;

public enum DlgGroupDepositPReceivedColumnDescriptor implements IColumnDescriptor {

	/**
	 * NEW carries width -1 and rank -1, so it never matches an index that getColumnHeader asks
	 * for.
	 */
	NEW("--",-1, SWT.NONE, -1),
	CLEARED("C",20,SWT.LEFT,0),
	TRANSAC_DATE("Transac. Date",85,SWT.LEFT,1),
	TRANSAC_NUM("Tr. N\u00b0",60,SWT.CENTER,2),
	
	CUST_NAME("Cust. Name",110,SWT.LEFT,3), 
	CUST_BANK("Cust. Bank",70,SWT.LEFT,4),
	PMODE("P. Mode",70,SWT.LEFT,5),
	AMOUNT("Amount",75,SWT.RIGHT,6),
	AMOUNT_REMAINING("A. Remaining",75,SWT.RIGHT,7);

    // header text of the column
	String columnName;

	/**
	 * These initial values are always replaced by the constructor, since every constant passes all
	 * four arguments.
	 */
	int columnSize = -1;
	int columnStyle = SWT.NONE;
	int rank =0;
    /**
     * Ranks run from 0 (CLEARED) to 7 (AMOUNT_REMAINING), so this count covers all of them.
     */
    int totalColumn = 8;

    DlgGroupDepositPReceivedColumnDescriptor(String column, int colSize, int style, int ranking) {
		this.columnName = column;
		this.columnSize = colSize;
		this.columnStyle = style;
		this.rank = ranking;
	}
	
	public DlgGroupDepositPReceivedColumnDescriptor init(String columnName){
		if(columnName.equals(CLEARED.columnName)) return CLEARED;
		if(columnName.equals(TRANSAC_DATE.columnName)) return TRANSAC_DATE;
		if(columnName.equals(TRANSAC_NUM.columnName)) return TRANSAC_NUM;
		if(columnName.equals(CUST_NAME.columnName)) return CUST_NAME;
		if(columnName.equals(CUST_BANK.columnName)) return CUST_BANK;
		if(columnName.equals(PMODE.columnName)) return PMODE;
		if(columnName.equals(AMOUNT.columnName)) return AMOUNT;
		if(columnName.equals(AMOUNT_REMAINING.columnName)) return AMOUNT_REMAINING;
		return NEW;
	}
	
	/**
	 * Compares the stored rank fields; for example, init(0) gives CLEARED, and init(8) or init(-1)
	 * gives NEW.
	 */
	public DlgGroupDepositPReceivedColumnDescriptor init(int i){
		if(i==CLEARED.rank) return CLEARED;
		if(i==TRANSAC_DATE.rank) return TRANSAC_DATE;
		if(i==TRANSAC_NUM.rank) return TRANSAC_NUM;
		if(i==CUST_NAME.rank) return CUST_NAME;
		if(i==CUST_BANK.rank) return CUST_BANK;
		if(i==PMODE.rank) return PMODE;
		if(i==AMOUNT.rank) return AMOUNT;
		if(i==AMOUNT_REMAINING.rank) return AMOUNT_REMAINING;
		return NEW;
	}
	
	public String getColumnName() {
		return columnName;		
	}
	
	public int getTotalColumn() {
		return totalColumn;
	}
	
	/**
	 * Every constant gets an empty string.
	 */
	public String getTableColumnName(){
		
				return "";
	}
	public int getColumnWidth(){
				
			return columnSize;		
	}
	
	public int getColumnStyle(){
		return columnStyle;
	}
	
	/**
	 * Produces eight headers, starting with "C" and ending with "A. Remaining".
	 */
	public String [] getColumnHeader(){
		String s[] = new String[getTotalColumn()];
		for(int i = 0; i<getTotalColumn(); i++){
			s[i] = init(i).getColumnName();
		}
		return s;
	}
	
	public int getRank(){// position of the column in the table, -1 for NEW
		return rank;
}
	@Override
	public AbstractCellLabelProvider getCellLabelProvider(TableViewer tableViewer, int column) {
		// The column index goes through init(int), so an index outside 0..7 gives the provider
		// NEW.
		return new DlgGroupDepositPReceivedCellLabelProvider(tableViewer,init(column));
	}
	
	public ICellModifier getCellModifier(){
		return null;
	}
	
	@Override
	public CellEditor getCellEditor(Table table){
		return null;
	}
}

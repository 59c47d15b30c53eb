/*
 * Describes the columns of a deposit table for the navTable framework. Each constant carries a
 * header label, and its switch methods give it a property path, width, SWT alignment and display
 * rank. The two init methods turn a header label or a column index back into a constant.
 * getColumnHeader and getCellLabelProvider both go through init(int), so column index i means the
 * constant whose rank is i. NEW is the fallback for anything unmatched and has no rank, width or
 * path.
 */
package com.belrorex.plugin.finance.columnDescriptor;

import com.belrorex.common.navTable.AbstractCellLabelProvider;
import com.belrorex.plugin.finance.reglement.table.DepositsCellLabelProvider;
import com.belrorex.common.navTable.IColumnDescriptor;

import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.jface.viewers.ICellModifier;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Table;

/**
 * Declaration order is not display order: NEW has ordinal 0, and BANK_OP_ID is declared after
 * COMPU_BANK but ranked 1, so go by getRank, not ordinal().
 */
public enum GroupeDepositColumnDescriptor implements IColumnDescriptor {
	NEW("--"),
	DEP_DATE("Dep. Date"),
	DEPOSIT_NUM("Deposit ID"),
	COMPU_BANK("CompuBank"),
	BANK_OP_ID("Bank Op. ID"),
	PMODE("Payment Mode"),
	COUNT_PAYMENT("#"),
	TOTAL("Amount"),
	BALANCE("Bank Op. Delta"),
	COMMENTS("Comments");
	
	
	String columnName;
	/**
	 * Has to equal the number of ranks, 0 to 8 here, because getColumnHeader sizes its array from
	 * it; an index past the last rank comes back from init as NEW, labelled "--".
	 */
	int totalColumn = 9; // attention si changement
	
	GroupeDepositColumnDescriptor(String _column){
		columnName = _column;
	}
	
	/**
	 * Exact, case-sensitive match on the header label; the constant it is called on plays no part.
	 * "--" or any unknown label yields NEW, and a null label throws NullPointerException.
	 */
	@Override
	public GroupeDepositColumnDescriptor init(String name) {
		if (name.equals(DEP_DATE.getColumnName())) {
			return DEP_DATE;
		}else if (name.equals(DEPOSIT_NUM.getColumnName())) {
			return DEPOSIT_NUM;
		}else if (name.equals(BANK_OP_ID.getColumnName())) {
			return BANK_OP_ID;
		}else if (name.equals(COMPU_BANK.getColumnName())) {
			return COMPU_BANK;
		}else if (name.equals(PMODE.getColumnName())) {
			return PMODE;
		}else if (name.equals(COUNT_PAYMENT.getColumnName())) {
			return COUNT_PAYMENT;
		}else if (name.equals(TOTAL.getColumnName())) {
			return TOTAL;
		}else if (name.equals(BALANCE.getColumnName())) {
			return BALANCE;
		}else if (name.equals(COMMENTS.getColumnName())) {
			return COMMENTS;
		}else {
			return NEW;
		}
	}

	/**
	 * Inverse of getRank: index 1 gives BANK_OP_ID and 2 gives DEPOSIT_NUM; a negative index or
	 * one of 9 or more yields NEW.
	 */
	@Override
	public GroupeDepositColumnDescriptor init(int columnNum) {
		if (columnNum == DEP_DATE.getRank()) {
			return DEP_DATE;
		}else if (columnNum == DEPOSIT_NUM.getRank()) {
			return DEPOSIT_NUM;
		}else if (columnNum == BANK_OP_ID.getRank()) {
			return BANK_OP_ID;
		}else if (columnNum == COMPU_BANK.getRank()) {
			return COMPU_BANK;
		}else if (columnNum == PMODE.getRank()) {
			return PMODE;
		}else if (columnNum == COUNT_PAYMENT.getRank()) {
			return COUNT_PAYMENT;
		}else if (columnNum == TOTAL.getRank()) {
			return TOTAL;
		}else if (columnNum == BALANCE.getRank()) {
			return BALANCE;
		}else if (columnNum == COMMENTS.getRank()) {
			return COMMENTS;
		}else {
			return NEW;
		}
	}
	
	
	public String getColumnName() {
		return columnName;
	}
	public int getTotalColumn() {
		return totalColumn;
	}
	
	/**
	 * Some paths are dotted, such as "lBank.name"; NEW gets an empty string.
	 */
	public String getTableColumnName(){
		switch (this) {
		case DEP_DATE:
			return "depositDate";
		case DEPOSIT_NUM:
			return "bankDepositId";
		case COMPU_BANK:
			return "lBank.name";
		case BANK_OP_ID:
			return "bankOperationId";
		case PMODE:
			return "pMode.name";
		case COUNT_PAYMENT:
			return "paymentCount";
		case TOTAL:
			return "totalDeposit";
		case BALANCE:
			return "letteringBalance";
		case COMMENTS:
			return "comments";
		default:
			return "";
		}
	}
	
	/**
	 * NEW, which has no column, returns -1.
	 */
	public int getColumnWidth(){
		switch (this) {
		case DEP_DATE:
			return 100;	
		case DEPOSIT_NUM:
			return 80;	
		case COMPU_BANK:
			return 120;	
		case BANK_OP_ID:
			return 80;	
		case PMODE:
			return 100;	
		case COUNT_PAYMENT:
			return 50;	
		case TOTAL:
			return 100;	
		case BALANCE:
			return 100;
		case COMMENTS:
			return 340;
		default:
			return -1;
		}
	}
	
	public int getColumnStyle(){
		switch (this) {
		case DEP_DATE:
			return SWT.LEFT;	
		case DEPOSIT_NUM:
			return SWT.CENTER;	
		case COMPU_BANK:
			return SWT.LEFT;	
		case BANK_OP_ID:
			return SWT.CENTER;	
		case PMODE:
			return SWT.CENTER;	
		case COUNT_PAYMENT:
			return SWT.CENTER;	
		case TOTAL:
			return SWT.RIGHT;	
		case BALANCE:
			return SWT.RIGHT;
		case COMMENTS:
			return SWT.LEFT;
		default:
			return SWT.NONE;
		}
	}
	
	
	/**
	 * Ranks run 0 to 8 with no gaps or repeats, which init(int) depends on; changing one reorders
	 * the headers and the label providers together.
	 */
	public int getRank() {
		switch (this) {
		case DEP_DATE:
			return 0;
		case DEPOSIT_NUM:
			return 2;
		case COMPU_BANK:
			return 3;
		case BANK_OP_ID:
			return 1;
		case PMODE:
			return 4;
		case COUNT_PAYMENT:
			return 5;
		case TOTAL:
			return 6;	
		case BALANCE:
			return 7;
		case COMMENTS:
			return 8;
		default:
			return -1;
		}
	}

	/**
	 * No column here is editable: this editor and the cell modifier below are null for every
	 * constant.
	 */
	public CellEditor getCellEditor(Table table){
		return null;
		
	}
	
	/**
	 * The view index is resolved by rank, so column 1 gets a provider for BANK_OP_ID whichever
	 * constant this is called on.
	 */
	public AbstractCellLabelProvider getCellLabelProvider(TableViewer viewer, int colIndex){
		return new DepositsCellLabelProvider(viewer, this.init(colIndex));
	}
	
	public ICellModifier getCellModifier(){
		return null;
	}
	
	/**
	 * Builds the headers in rank order: "Dep. Date", "Bank Op. ID", "Deposit ID", "CompuBank",
	 * "Payment Mode", "#", "Amount", "Bank Op. Delta", "Comments".
	 */
	public String[] getColumnHeader(){
		String[] s = new String[this.getTotalColumn()];
		for (int i = 0 ; i < this.getTotalColumn() ; i++){
			s[i] = this.init(i).getColumnName();
		}
		return s;
	}
}

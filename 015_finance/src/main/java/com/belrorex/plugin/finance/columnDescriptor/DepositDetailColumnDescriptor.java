/*
 * Describes the columns of a deposit detail table: each constant gives a header text, a property
 * path on the row object, a width, an alignment and a rank. The rank, not the declaration order,
 * fixes where a column sits. getColumnHeader and getCellLabelProvider both turn a position into a
 * constant through init(int), so a column's header and its cell labels come from the same
 * constant. NEW is the fallback for unknown names and positions and is not a column of its own.
 */
package com.belrorex.plugin.finance.columnDescriptor;

import com.belrorex.common.navTable.AbstractCellLabelProvider;
import com.belrorex.plugin.finance.reglement.table.DepositDetailCellLabelProvider;
import com.belrorex.common.navTable.IColumnDescriptor;

import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.jface.viewers.ICellModifier;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Table;

public enum DepositDetailColumnDescriptor implements IColumnDescriptor {
	
	/**
	 * NEW has rank -1, width -1 and an empty property path; both init methods return it when no
	 * other constant matches.
	 */
	NEW("--"),
	CLEARED("C"),
	TRANSAC_DATE("Transac. Date"),
	TRANSAC_NUM("Transac. Id"),
	BANK_OP_ID("Bank Op Id"),
	DEPOSIT_ID("Deposit Id"),
	CUST_NAME("Cust. Name"),
	BANK("ConpuBank"),
	PMODE("Payment Mode"),
	AMOUNT("Amount"),
	AMOUNT_REMAINING("A. Remaining"),
	STATUS("Status");
	
	
	
	String columnName="";
	/**
	 * Counts every constant but NEW, so ranks 0 to 10 must each belong to exactly one constant; a
	 * rank left without one would give a "--" header in getColumnHeader.
	 */
	int totalColumn = 11;
	DepositDetailColumnDescriptor(String _column) {
		this.columnName = _column; 
	}
	
	/**
	 * Looks up a constant by its exact, case-sensitive header text: "Status" gives STATUS, and any
	 * text that matches no header gives NEW.
	 */
	public DepositDetailColumnDescriptor init(String name) {
		if(name.equals(CLEARED.getColumnName())) return CLEARED;
		else if(name.equals(TRANSAC_DATE.getColumnName())) return TRANSAC_DATE;
		else if(name.equals(TRANSAC_NUM.getColumnName())) return TRANSAC_NUM;
		else if(name.equals(BANK_OP_ID.getColumnName())) return BANK_OP_ID;
		else if(name.equals(DEPOSIT_ID.getColumnName())) return DEPOSIT_ID;
		else if(name.equals(CUST_NAME.getColumnName())) return CUST_NAME;
		else if(name.equals(BANK.getColumnName())) return BANK;
		else if(name.equals(PMODE.getColumnName())) return PMODE;
		else if(name.equals(AMOUNT.getColumnName())) return AMOUNT;
		else if(name.equals(AMOUNT_REMAINING.getColumnName())) return AMOUNT_REMAINING;
		else if(name.equals(STATUS.getColumnName())) return STATUS;
		return NEW;
	}
	
	/**
	 * The reverse of getRank, comparing columnNum with each constant's rank in turn: 1 gives
	 * STATUS although STATUS is declared last, and -1 or 11 gives NEW.
	 */
	public DepositDetailColumnDescriptor init(int columnNum) {
		if(columnNum == CLEARED.getRank()) return CLEARED;
		else if(columnNum == TRANSAC_DATE.getRank()) return TRANSAC_DATE;
		else if(columnNum == TRANSAC_NUM.getRank()) return TRANSAC_NUM;
		else if(columnNum == BANK_OP_ID.getRank()) return BANK_OP_ID;
		else if(columnNum == DEPOSIT_ID.getRank()) return DEPOSIT_ID;
		else if(columnNum == CUST_NAME.getRank()) return CUST_NAME;
		else if(columnNum == BANK.getRank()) return BANK;
		else if(columnNum == PMODE.getRank()) return PMODE;
		else if(columnNum == AMOUNT.getRank()) return AMOUNT;
		else if(columnNum == AMOUNT_REMAINING.getRank()) return AMOUNT_REMAINING;
		else if(columnNum == STATUS.getRank()) return STATUS;
		return NEW;
	}
	
	@Override
	public String getColumnName() {
		return columnName;
	}

	@Override
	public int getTotalColumn() {
		return totalColumn;
	}

	@Override
	public String getTableColumnName() {
		// Dotted paths reach a nested object of the row, as "pMode.name" does; CLEARED and NEW
		// have no path.
		switch (this) {
		case CLEARED:
			
			return "";
		case TRANSAC_DATE:
			
			return "dateTransaction";
		case TRANSAC_NUM:
			
			return "transactionNumber";
		case BANK_OP_ID:
			
			return "bankOp.bankOperationId";
		case DEPOSIT_ID:
			
			return "gDeposit.bankDepositId";
		case CUST_NAME:
			
			return "porteurName";
		case BANK:
			
			return "lBank.name";
		case PMODE:
			
			return "pMode.name";
		case AMOUNT:
			
			return "montantPayment";
		case AMOUNT_REMAINING:
			
			return "amountRemaining";
		case STATUS:
			
			return "pStatus.name";
		default:
			
			break;
		}
		return "";
	}

	@Override
	public CellEditor getCellEditor(Table table) {
		
		return null;
	}

	@Override
	public ICellModifier getCellModifier() {
		
		return null;
	}

	@Override
	public AbstractCellLabelProvider getCellLabelProvider(TableViewer viewer, int ColIndex) {
		
		// ColIndex is read as a rank, so the label provider gets the constant shown at that
		// position, not the one declared there.
		return new DepositDetailCellLabelProvider(viewer, init(ColIndex));
	}

	@Override
	public int getColumnWidth() {
		switch (this) {
		case CLEARED:
			
			return 20;
		case TRANSAC_DATE:
			
			return 100;
		case TRANSAC_NUM:
			
			return 90;
		case BANK_OP_ID:
			
			return 90;
		case DEPOSIT_ID:
			
			return 90;
		case CUST_NAME:
			
			return 270;
		case BANK:
			
			return 80;
		case PMODE:
			
			return 110;
		case AMOUNT:
			
			return 90;
		case AMOUNT_REMAINING:
			
			return 90;
		case STATUS:
			
			return 100;
		default:
			
			break;
		}
		return -1;
	}

	@Override
	public int getRank() {
		// Positions differ from declaration order: STATUS is second, and PMODE comes before BANK.
		switch (this) {
		case CLEARED:
			
			return 0;
		case STATUS:
			
			return 1;
		case TRANSAC_DATE:
			
			return 2;
		case TRANSAC_NUM:
			
			return 3;
		case BANK_OP_ID:
			
			return 4;
		case DEPOSIT_ID:
			
			return 5;
		case CUST_NAME:
			
			return 6;
		case PMODE:
			
			return 7;
		case BANK:
			
			return 8;
		case AMOUNT:
			
			return 9;
		case AMOUNT_REMAINING:
			
			return 10;
		default:
			
			break;
		}
		return -1;
	}

	@Override
	public int getColumnStyle() {
		switch (this) {
		case CLEARED:			
			return SWT.LEFT;
		case TRANSAC_DATE:
			return SWT.CENTER;
		case TRANSAC_NUM:			
			return SWT.CENTER;
		case BANK_OP_ID:		
			return SWT.CENTER;
		case DEPOSIT_ID:			
			return SWT.CENTER;
		case CUST_NAME:			
			return SWT.LEFT;
		case BANK:		
			return SWT.LEFT;
		case PMODE:			
			return SWT.CENTER;
		case AMOUNT:			
			return SWT.RIGHT;
		case AMOUNT_REMAINING:
			return SWT.RIGHT;
		case STATUS:
			return SWT.CENTER;
		default:			
			break;
		}
		return 0;
	}

	@Override
	public String[] getColumnHeader() {
		// The array is indexed by rank, so it starts "C", "Status", "Transac. Date", with 11
		// entries in all.
		String[] s = new String[getTotalColumn()];
		for(int i=0; i<getTotalColumn(); i++){
			s[i] = init(i).getColumnName();
		}
		return s;
	}

	


}

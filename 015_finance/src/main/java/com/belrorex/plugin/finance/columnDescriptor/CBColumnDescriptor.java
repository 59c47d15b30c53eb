/*
 * Describes the eleven columns of a transaction table. Each constant carries its header text, and
 * switches on the constant give its row property path, width, SWT alignment and position (rank).
 * init(String) and init(int) map header text or a position back to a constant, falling back to
 * NEW. getColumnHeader and getCellLabelProvider both rely on init(int), so header order and the
 * constant handed to each provider follow getRank rather than declaration order.
 */
package com.belrorex.plugin.finance.columnDescriptor;

import com.belrorex.plugin.finance.reglement.table.CBCellLabelProvider;
import com.belrorex.common.navTable.AbstractCellLabelProvider;
import com.belrorex.common.navTable.IColumnDescriptor;

import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.jface.viewers.ICellModifier;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Table;

public enum CBColumnDescriptor implements IColumnDescriptor {
	/**
	 * NEW is the fallback for unmatched names and positions. Its rank is -1, so it never appears
	 * among the eleven headers.
	 */
	NEW("--"),
	FIANET_EVAL("Eval"),
	TRANSAC_DATE("Transac. Date"),
	TRANSAC_NUM("Transac. Id"),
	BANK_OP_ID("Bank Op Id"), 
	DEPOSIT_ID("Deposit Id"),
	CUST_NAME("Cust. Name"),
	CUST_EMAIL("Cust. Email"), 
	AMOUNT("Amount"),
	FIA_COMMENTS("Detail Evaluation"),
	COMPU_BANK("CompuBank"),
	STATUS("Status");

	//------------------------------------------------------------------------
	//
	// Fields
	//
	//------------------------------------------------------------------------

	String columnName;
	/**
	 * Must equal the number of ranked constants (11, ranks 0 to 10), because getColumnHeader sizes
	 * its array and loop with it. At 12 the last slot would read "--" from NEW, and at 10 the
	 * CompuBank header would be lost.
	 */
	int totalColumn = 11;

	//------------------------------------------------------------------------
	//
	// Constructors
	//
	//------------------------------------------------------------------------

	CBColumnDescriptor(String _column)
	{
		this.columnName = _column;
	}

	//------------------------------------------------------------------------
	//
	// Init methods
	//
	//------------------------------------------------------------------------

	@Override
	public CBColumnDescriptor init(String name)
	{
		// An exact, case-sensitive match on header text. Unknown text yields NEW, and a null name
		// throws NullPointerException.
		if (name.equals(FIANET_EVAL.getColumnName()))
			return FIANET_EVAL;
		else if (name.equals(TRANSAC_DATE.getColumnName()))
			return TRANSAC_DATE;
		else if (name.equals(TRANSAC_NUM.getColumnName()))
			return TRANSAC_NUM;
		else if (name.equals(BANK_OP_ID.getColumnName()))
			return BANK_OP_ID;
		else if (name.equals(DEPOSIT_ID.getColumnName()))
			return DEPOSIT_ID;
		else if (name.equals(CUST_NAME.getColumnName()))
			return CUST_NAME;
		else if (name.equals(CUST_EMAIL.getColumnName()))
			return CUST_EMAIL;
		else if (name.equals(AMOUNT.getColumnName()))
			return AMOUNT;
		else if (name.equals(FIA_COMMENTS.getColumnName()))
			return FIA_COMMENTS;
		else if (name.equals(COMPU_BANK.getColumnName()))
			return COMPU_BANK;
		else if (name.equals(STATUS.getColumnName()))
			return STATUS;
		else
			return NEW;
	}

	@Override
	public CBColumnDescriptor init(int columnNum)
	{
		// Compares the position with each getRank() in turn. STATUS, at rank 1, is tested last, so
		// init(1) passes every other check before returning it. Init(11) and init(-1) both return
		// NEW.
		if (columnNum == FIANET_EVAL.getRank())
			return FIANET_EVAL;
		if (columnNum == TRANSAC_DATE.getRank())
			return TRANSAC_DATE;
		else if (columnNum == TRANSAC_NUM.getRank())
			return TRANSAC_NUM;
		else if (columnNum == BANK_OP_ID.getRank())
			return BANK_OP_ID;
		else if (columnNum == DEPOSIT_ID.getRank())
			return DEPOSIT_ID;
		else if (columnNum == CUST_NAME.getRank())
			return CUST_NAME;
		else if (columnNum == CUST_EMAIL.getRank())
			return CUST_EMAIL;
		else if (columnNum == AMOUNT.getRank())
			return AMOUNT;
		else if (columnNum == TRANSAC_NUM.getRank())
			return TRANSAC_NUM;
		else if (columnNum == FIA_COMMENTS.getRank())
			return FIA_COMMENTS;
		else if (columnNum == COMPU_BANK.getRank())
			return COMPU_BANK;
		else if (columnNum == STATUS.getRank())
			return STATUS;
		else
			return NEW;
	}

	//------------------------------------------------------------------------
	//
	// Getters
	//
	//------------------------------------------------------------------------

	public String getColumnName()
	{
		return columnName;
	}


	public int getTotalColumn()
	{
		return totalColumn;
	}

	@Override
	public String getTableColumnName()
	{
		switch (this)
		{
		case FIANET_EVAL:
			return "fiaEvaluation";
		case TRANSAC_DATE:
			return "dateTransaction";
		case TRANSAC_NUM:
			return "transactionNumber";
		case BANK_OP_ID:
			return "bankOp.bankOperationId";
		case DEPOSIT_ID:
			return "gDeposit.groupDepositId";
		case CUST_NAME:
			return "porteurName";
		case CUST_EMAIL:
			return "porteurEmail";
		case AMOUNT:
			return "montantPayment";
		case FIA_COMMENTS:
			return "fiaEvaluation";
		case COMPU_BANK:
			return "lBank.name";
		case STATUS:
			return "pStatus.name";
		default:
			return "";
		}
	}

	@Override
	public int getColumnWidth()
	{
		switch (this)
		{
		// FIANET_EVAL is the narrowest column at 25. The eleven widths sum to 1135, and NEW
		// answers -1.
		case FIANET_EVAL:
			return 25;
		case TRANSAC_DATE:
			return 110;
		case TRANSAC_NUM:
			return 80;
		case BANK_OP_ID:
			return 70;
		case DEPOSIT_ID:
			return 70;
		case CUST_NAME:
			return 180;
		case CUST_EMAIL:
			return 180;
		case AMOUNT:
			return 80;
		case FIA_COMMENTS:
			return 160;
		case COMPU_BANK:
			return 80;
		case STATUS: 
			return 100;
		default:
			return -1;
		}
	}

	@Override
	public int getColumnStyle()
	{
		switch (this)
		{
		// AMOUNT alone is right-aligned. CUST_NAME, CUST_EMAIL, FIA_COMMENTS and COMPU_BANK are
		// left-aligned, and the rest are centred; NEW returns -1.
		case FIANET_EVAL:
			return SWT.CENTER;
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
		case CUST_EMAIL:
			return SWT.LEFT;
		case AMOUNT:
			return SWT.RIGHT;
		case FIA_COMMENTS:
			return SWT.LEFT;
		case COMPU_BANK:
			return SWT.LEFT;
		case STATUS: 
			return SWT.CENTER;
		default:
			return -1;
		}
	}

	@Override
	public int getRank()
	{
		switch (this)
		{
		// Ranks fix column order: STATUS is declared last but sits at position 1, right after
		// FIANET_EVAL. Ranks 0 to 10 must stay unique and gapless for init(int) and
		// getColumnHeader to cover every column.
		case FIANET_EVAL:
			return 0;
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
		case CUST_EMAIL:
			return 7;
		case AMOUNT:
			return 8;
		case FIA_COMMENTS:
			return 9;
		case COMPU_BANK:
			return 10;
		case STATUS: 
			return 1;
		default:
			return -1;
		}
	}

	//------------------------------------------------------------------------
	//
	// Get CellEditor / CellModifier
	//
	//------------------------------------------------------------------------

	@Override
	public AbstractCellLabelProvider getCellLabelProvider(TableViewer viewer, int colIndex)
	{
		// Uses colIndex, not this, to pick the constant given to the provider. An index outside 0
		// to 10 gives a provider for NEW.
		return new CBCellLabelProvider(viewer, init(colIndex));
	}

	@Override
	public CellEditor getCellEditor(Table table)
	{
		// Returns null for every constant, like getCellModifier below.
		return null;
	}

	@Override
	public ICellModifier getCellModifier()
	{
		return null;
	}

	@Override
	public String[] getColumnHeader()
	{
		// Built in rank order: Eval, Status, Transac. Date, Transac. Id, Bank Op Id, Deposit Id,
		// Cust. Name, Cust. Email, Amount, Detail Evaluation, CompuBank.
		String[] s = new String[getTotalColumn()];

		for (int i = 0; i < getTotalColumn(); i++)
		{
			s[i] = init(i).getColumnName();
		}
		return s;
	}

}

/*
 * Describes the nine columns of the bank-operation table. Each constant carries its header text,
 * and switches on the constant give its row property path, width, SWT alignment and position
 * (rank). The two init methods map a header text or a position back to a constant, with NEW as the
 * fallback. getColumnHeader and getCellLabelProvider both go through init(int), so header order
 * and provider choice follow getRank rather than declaration order.
 */
package com.belrorex.plugin.finance.columnDescriptor;

import com.belrorex.plugin.finance.reglement.table.BankCellLabelProvider;
import com.belrorex.common.navTable.AbstractCellLabelProvider;
import com.belrorex.common.navTable.IColumnDescriptor;

import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.jface.viewers.ICellModifier;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Table;

public enum BankColumnDescriptor implements IColumnDescriptor {
		/**
		 * NEW is the fallback that both init methods return when nothing matches. It has rank -1,
		 * so it never appears among the headers built for positions 0 to 8.
		 */
		NEW("--"),
		BANK_OP_ID("Bank Op. ID"),
		OP_DATE("Op. Date"),
		REFERENCE("Ref."),
		DEPOSIT_ID("Deposit Id"),
		LABEL("Operation Label"),
		BANK("CompuBank"),
		AMOUNT("Amount"),
		VALUE_DATE("Value Date"),
		TYPE("Type");

	//------------------------------------------------------------------------
	//
	// Fields
	//
	//------------------------------------------------------------------------

	String columnName;

	/**
	 * Must equal the count of ranked constants (9, ranks 0 to 8), because getColumnHeader sizes
	 * its array and loop with it. At 10 the extra slot would read "--" from NEW, and at 8 the Type
	 * header would be dropped.
	 */
	int totalColumn = 9;

	//------------------------------------------------------------------------
	//
	// Constructors
	//
	//------------------------------------------------------------------------

	BankColumnDescriptor(String _column)
	{
		this.columnName = _column;
	}

	//------------------------------------------------------------------------
	//
	// Init methods
	//
	//------------------------------------------------------------------------

	@Override
	public BankColumnDescriptor init(String name)
	{
		// Matches the header text exactly and case-sensitively. Any other text yields NEW,
		// including NEW's own "--", and a null name throws NullPointerException.
		if (name.equals(BANK_OP_ID.getColumnName()))
			return BANK_OP_ID;
		else if (name.equals(OP_DATE.getColumnName()))
			return OP_DATE;
		else if (name.equals(REFERENCE.getColumnName()))
			return REFERENCE;
		else if (name.equals(DEPOSIT_ID.getColumnName()))
			return DEPOSIT_ID;
		else if (name.equals(LABEL.getColumnName()))
			return LABEL;
		else if (name.equals(BANK.getColumnName()))
			return BANK;
		else if (name.equals(AMOUNT.getColumnName()))
			return AMOUNT;
		else if (name.equals(VALUE_DATE.getColumnName()))
			return VALUE_DATE;
		else if (name.equals(TYPE.getColumnName()))
			return TYPE;
		else
			return NEW;
	}

	@Override
	public BankColumnDescriptor init(int columnNum)
	{
		// Maps a position to its constant by comparing it with each getRank() in turn. For example
		// 1 returns VALUE_DATE, while 9 or -1 fall through to NEW.
		if (columnNum == BANK_OP_ID.getRank())
			return BANK_OP_ID;
		if (columnNum == OP_DATE.getRank())
			return OP_DATE;
		else if (columnNum == REFERENCE.getRank())
			return REFERENCE;
		else if (columnNum == DEPOSIT_ID.getRank())
			return DEPOSIT_ID;
		else if (columnNum == LABEL.getRank())
			return LABEL;
		else if (columnNum == BANK.getRank())
			return BANK;
		else if (columnNum == AMOUNT.getRank())
			return AMOUNT;
		else if (columnNum == VALUE_DATE.getRank())
			return VALUE_DATE;
		else if (columnNum == TYPE.getRank())
			return TYPE;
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
		case BANK_OP_ID:
			return "bankOperationId";
		case OP_DATE:
			return "operationDate";
		case REFERENCE:
			return "reference";
		case DEPOSIT_ID:
			return "bankDepositId";
		case LABEL:
			return "name";
		case BANK:
			return "lBank.name";
		case AMOUNT:
			return "amount";
		case VALUE_DATE:
			return "valueDate";
		case TYPE:
			return "lBankType.name";
		default:
			return "";
		}
	}

	@Override
	public int getColumnWidth()
	{
		switch (this)
		{
		case BANK_OP_ID:
			// The nine widths sum to 1072. NEW answers -1.
			return 70;
		case OP_DATE:
			return 120;
		case REFERENCE:
			return 85;
		case DEPOSIT_ID:
			return 87;
		case LABEL:
			return 290;
		case BANK:
			return 120;
		case AMOUNT:
			return 80;
		case VALUE_DATE:
			return 110;
		case TYPE: 
			return 110;
		default:
			return -1;
		}
	}

	@Override
	public int getColumnStyle()
	{
		switch (this)
		{
		case BANK_OP_ID:
			// Only AMOUNT is right-aligned, LABEL and VALUE_DATE are left-aligned, and the rest
			// are centred. NEW returns -1.
			return SWT.CENTER;
		case OP_DATE:
			return SWT.CENTER;
		case REFERENCE:
			return SWT.CENTER;
		case DEPOSIT_ID:
			return SWT.CENTER;
		case LABEL:
			return SWT.LEFT;
		case BANK:
			return SWT.CENTER;
		case AMOUNT:
			return SWT.RIGHT;
		case VALUE_DATE:
			return SWT.LEFT;
		case TYPE: 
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
		case BANK_OP_ID:
			// Rank, not declaration order or ordinal(), fixes each column's position. OP_DATE is
			// at 0 and VALUE_DATE at 1 although both are declared later. Ranks 0 to 8 must stay
			// unique and gapless so that init(int) and getColumnHeader reach every column.
			return 2;
		case OP_DATE:
			return 0;
		case REFERENCE:
			return 3;
		case DEPOSIT_ID:
			return 4;
		case LABEL:
			return 5;
		case BANK:
			return 6;
		case AMOUNT:
			return 7;
		case VALUE_DATE:
			return 1;
		case TYPE: 
			return 8;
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
		// Picks the constant from colIndex, not from this, so any constant can act as the factory.
		// An index outside 0 to 8 gives a provider for NEW.
		return new BankCellLabelProvider(viewer, init(colIndex));
	}

	@Override
	public CellEditor getCellEditor(Table table)
	{
		switch (this)
		{
		// Each case returns null, so giving one column an editor means changing only its branch
		// here.
		case BANK_OP_ID:
			return null;
		case OP_DATE:
			return null;
		case REFERENCE:
			return null;
		case DEPOSIT_ID:
			return null;
		case LABEL:
			return null;
		case BANK:
			return null;
		case AMOUNT:
			return null;
		case VALUE_DATE:
			return null;
		case TYPE: 
			return null;
		default:
			return null;
		}
	}

	@Override
	public ICellModifier getCellModifier()
	{
		return null;
	}


	public BankColumnDescriptor setCellModifier()
	{
		return null;
	}

	@Override
	public String[] getColumnHeader()
	{
		// Walks positions rather than constants, so the array comes out in rank order: Op. Date,
		// Value Date, Bank Op. ID, Ref., Deposit Id, Operation Label, CompuBank, Amount, Type.
		String[] s = new String[getTotalColumn()];

		for (int i = 0; i < getTotalColumn(); i++)
		{
			s[i] = init(i).getColumnName();
		}

		return s;
	}

}

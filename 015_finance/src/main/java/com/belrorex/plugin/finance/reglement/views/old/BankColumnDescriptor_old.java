/*
 * Describes the columns of the bank operations table. Each constant holds a header label, and
 * switch methods map it to a row property, a width, an SWT alignment and a display rank. The two
 * init methods look up a constant by label or by rank and fall back to NEW. getColumnHeader and
 * getCellLabelProvider rely on the rank lookup, so the header order and the column each provider
 * serves follow getRank, not declaration order.
 */
package com.belrorex.plugin.finance.reglement.views.old;

import com.belrorex.common.navTable.AbstractCellLabelProvider;
import com.belrorex.common.navTable.IColumnDescriptor;

import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.jface.viewers.ICellModifier;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Table;

public enum BankColumnDescriptor_old implements IColumnDescriptor
{
    /**
     * Fallback constant for an unknown label or rank; every switch gives it the default value.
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
	TYPE("Type")
	;

    String columnName;
    /**
     * Each constant holds the same value, 9, which is the number of constants other than NEW;
     * getColumnHeader sizes its array from it and only asks for ranks below it.
     */
    int totalColumn = 9;
    
    private BankColumnDescriptor_old(String _column){
        columnName = _column;
    }

    /**
     * Compares name with each header label using equals and does not depend on the constant it is
     * called on; an unknown name, "--" included, gives NEW, and a null name throws
     * NullPointerException at the first equals.
     */
    public BankColumnDescriptor_old init(String name) {
        if (name.equals(BANK_OP_ID.getColumnName()))
            return BANK_OP_ID;
        else if (name.equals(OP_DATE.getColumnName()))
            return OP_DATE;
        else if (name.equals(REFERENCE.getColumnName()))
            return REFERENCE;
        else if (name.equals(DEPOSIT_ID.getColumnName()))
            return DEPOSIT_ID;
        else if(name.equals(LABEL.getColumnName()))
        	return LABEL;
        else if(name.equals(BANK.getColumnName()))
        	return BANK;
        else if(name.equals(AMOUNT.getColumnName()))
        	return AMOUNT;
        else if (name.equals(VALUE_DATE.getColumnName()))
            return VALUE_DATE;
        else if (name.equals(TYPE.getColumnName()))
            return TYPE;
              
        else 
            return NEW;
    }
    
    /**
     * Returns the constant whose getRank equals columnNum, so 0 gives OP_DATE, 1 gives VALUE_DATE
     * and 2 gives BANK_OP_ID; any number outside 0 to 8 gives NEW.
     */
    public BankColumnDescriptor_old init(int columnNum) {
        if (columnNum == BANK_OP_ID.getRank())
            return BANK_OP_ID;
        else if (columnNum == OP_DATE.getRank())
            return OP_DATE;
        else if (columnNum == REFERENCE.getRank())
            return REFERENCE;
        else if (columnNum == DEPOSIT_ID.getRank())
            return DEPOSIT_ID;
        else if(columnNum == LABEL.getRank())
        	return LABEL;
        else if(columnNum == BANK.getRank())
        	return BANK;
        else if(columnNum == AMOUNT.getRank())
        	return AMOUNT;
        else if (columnNum == VALUE_DATE.getRank())
            return VALUE_DATE;
        else if (columnNum == TYPE.getRank())
            return TYPE;
        else
            return NEW;
    }
    
    /**
     * @return the identification of the column 
     */
    public String getColumnName(){
        return columnName;
    }
    
    /**
     * @return the total of columns 
     */
    public int getTotalColumn(){
        return totalColumn;
    }
	    
    /**
     * @return the related variable in the table Object  
     */
    public String getTableColumnName(){
        // Row property that this column shows; NEW gets an empty string.
        switch(this){
		case BANK_OP_ID : return "bankOperationId";
		case OP_DATE : return "operationDate";
		case REFERENCE: return "reference";
		case DEPOSIT_ID : return "bankDepositId";
        case LABEL : return "name";
        case BANK : return "lBank.name";
        case AMOUNT : return "amount";
        case VALUE_DATE : return "valueDate";
        case TYPE : return "lBankType.name";
        default:return "";
        }
    }

    /**
     * @return the related size of the column in the table
     */
    public int getColumnWidth(){
        // LABEL is the widest column at 290, and NEW gets -1.
        switch(this){
		case BANK_OP_ID : return 70;
		case OP_DATE : return 120;
		case REFERENCE: return 85;
		case DEPOSIT_ID : return 87;
        case LABEL : return 290;
        case BANK : return 120;
        case AMOUNT : return 80;
        case VALUE_DATE : return 110;
        case TYPE : return 110;
        default:return -1;
        }
    }
    
    /**
     * @return the related style of the column in the table
     */
    public int getColumnStyle(){
        // Amount is right aligned, the operation label and value date are left aligned, and the
        // other columns are centred; NEW gets -1.
        switch(this){
		case BANK_OP_ID : return SWT.CENTER;
		case OP_DATE : return SWT.CENTER;
        case REFERENCE : return SWT.CENTER;
        case DEPOSIT_ID : return SWT.CENTER;
		case LABEL : return SWT.LEFT;
		case BANK : return SWT.CENTER;
		case AMOUNT : return SWT.RIGHT;
		case VALUE_DATE : return SWT.LEFT;
        case TYPE : return SWT.CENTER;
        default:return -1;
        }
    }
    
    /**
     * @return the display position of the column in the table
     */
	public int getRank() {
        // Each rank from 0 to 8 is used exactly once, which init(int) and getColumnHeader depend
        // on; the two dates take ranks 0 and 1, ahead of the operation ID at 2.
        switch(this){
		case BANK_OP_ID : return 2;
		case OP_DATE : return 0;
        case REFERENCE : return 3;
        case DEPOSIT_ID : return 4;
		case LABEL : return 5;
		case BANK : return 6;
		case AMOUNT : return 7;
		case VALUE_DATE : return 1;
        case TYPE : return 8;
        default:return -1;
        }
	}

    /**
     * @return the related CellLabelProvider associated with the column
     */
	public AbstractCellLabelProvider getCellLabelProvider(TableViewer _viewer,int colIndex) {
		// init ignores the constant it is called on, so the provider gets the descriptor whose
		// rank is colIndex; for example, colIndex 7 gives a provider for AMOUNT, whatever constant
		// this method is called on.
		return new BankCellLabelProvider(_viewer, init(colIndex));
	}

	/**
	 * Every case, the default included, returns null.
	 */
	public CellEditor getCellEditor(Table table) {
        switch(this){
		case BANK_OP_ID : return null;
		case OP_DATE : return null;
        case REFERENCE : return null;
        case DEPOSIT_ID : return null;
		case LABEL : return null;
		case BANK : return null;
		case AMOUNT : return null;
		case VALUE_DATE : return null;
        case TYPE : return null;
        default:return null;
        }
	}

	/**
	 * Both cell modifier methods return null.
	 */
	public ICellModifier getCellModifier() {return null;}
	public BankColumnDescriptor_old setCellModifier() {return null;}

    public String[] getColumnHeader() {
        // Takes each rank from 0 to totalColumn-1 in turn and stores its label, which gives Op.
        // Date, Value Date, Bank Op. ID, Ref., Deposit Id, Operation Label, the bank label,
        // Amount, Type.
        String []s = new String[getTotalColumn()];
        for(int i=0; i<getTotalColumn(); i++){
            s[i] = init(i).getColumnName();
        }
        return s;
    }
	
}

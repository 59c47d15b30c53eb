/*
 * Describes the columns of the CB transaction table. Each constant holds a header label, and
 * switch methods map it to a row property, a width, an SWT alignment and a display rank. init
 * looks up a constant by label or by rank and falls back to NEW. Header order and the column each
 * label provider serves come from the rank lookup, not from declaration order.
 */
package com.belrorex.plugin.finance.reglement.views.old;

import com.belrorex.common.navTable.AbstractCellLabelProvider;
import com.belrorex.common.navTable.IColumnDescriptor;

import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.jface.viewers.ICellModifier;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Table;

public enum CBColumnDescriptor_old implements IColumnDescriptor
{
    /**
     * Fallback constant for an unknown label or rank; every switch gives it the default value.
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
	STATUS("Status")
	;

    String columnName;
    /**
     * Each constant holds the same value, 11, which is the number of constants other than NEW and
     * the size of the array that getColumnHeader fills.
     */
    int totalColumn = 11;
    
    private CBColumnDescriptor_old(String _column){
        columnName = _column;
    }

    /**
     * Compares name with each label using equals; all labels differ, so the order of the tests
     * does not change the result; an unknown name gives NEW, and a null name throws
     * NullPointerException.
     */
    public CBColumnDescriptor_old init(String name) {
        if (name.equals(FIANET_EVAL.getColumnName()))
            return FIANET_EVAL;
        else if (name.equals(TRANSAC_DATE.getColumnName()))
            return TRANSAC_DATE;
        else if (name.equals(TRANSAC_NUM.getColumnName()))
            return TRANSAC_NUM;
        else if (name.equals(BANK_OP_ID.getColumnName()))
            return BANK_OP_ID;
        else if(name.equals(DEPOSIT_ID.getColumnName()))
        	return DEPOSIT_ID;
        else if(name.equals(CUST_NAME.getColumnName()))
        	return CUST_NAME;
        else if(name.equals(CUST_EMAIL.getColumnName()))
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
    
    /**
     * Returns the constant with the given rank, for example 0 gives FIANET_EVAL, 1 gives STATUS
     * and 10 gives COMPU_BANK; any number outside 0 to 10 gives NEW.
     */
    public CBColumnDescriptor_old init(int columnNum) {
        if (columnNum == FIANET_EVAL.getRank())
            return FIANET_EVAL;
        else if (columnNum == TRANSAC_DATE.getRank())
            return TRANSAC_DATE;
        else if (columnNum == TRANSAC_NUM.getRank())
            return TRANSAC_NUM;
        else if (columnNum == BANK_OP_ID.getRank())
            return BANK_OP_ID;
        else if(columnNum == DEPOSIT_ID.getRank())
        	return DEPOSIT_ID;
        else if(columnNum == CUST_NAME.getRank())
        	return CUST_NAME;
        else if(columnNum == CUST_EMAIL.getRank())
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
        // FIANET_EVAL and FIA_COMMENTS both read fiaEvaluation, so both columns take their data
        // from one property; NEW gets an empty string.
        switch(this){
		case FIANET_EVAL : return "fiaEvaluation";
		case TRANSAC_DATE : return "dateTransaction";
		case TRANSAC_NUM: return "transactionNumber";
		case BANK_OP_ID : return "bankOp.bankOperationId";
		case DEPOSIT_ID : return "gDeposit.groupDepositId";
		case CUST_NAME : return "porteurName";
		case CUST_EMAIL : return "porteurEmail";
		case AMOUNT : return "montantPayment";
		case FIA_COMMENTS : return "fiaEvaluation";
		case COMPU_BANK : return "lBank.name";
		case STATUS : return "pStatus.name";
        default:return "";
        }
    }
    

	
    /**
     * @return the related size of the column in the table
     */
    public int getColumnWidth(){
        // FIANET_EVAL is the narrowest column at 25; NEW gets -1.
        switch(this){
		case FIANET_EVAL : return 25;
		case TRANSAC_DATE : return 110;
		case TRANSAC_NUM: return 80;
		case BANK_OP_ID : return 70;
		case DEPOSIT_ID : return 70;
		case CUST_NAME : return 180;
		case CUST_EMAIL : return 180;
		case AMOUNT : return 80;
		case FIA_COMMENTS : return 160;
		case COMPU_BANK : return 80;
		case STATUS : return 100;
		default:return -1;
        }
    }
    
    /**
     * @return the related style of the column in the table
     */
    public int getColumnStyle(){
        // Amount is right aligned; the customer name, email, comments and bank columns are left
        // aligned; the rest are centred; NEW gets -1.
        switch(this){
		case FIANET_EVAL : return SWT.CENTER;
		case TRANSAC_DATE : return SWT.CENTER;
		case TRANSAC_NUM: return SWT.CENTER;
		case BANK_OP_ID : return SWT.CENTER;
		case DEPOSIT_ID : return SWT.CENTER;
		case CUST_NAME : return SWT.LEFT;
		case CUST_EMAIL : return SWT.LEFT;
		case AMOUNT : return SWT.RIGHT;
		case FIA_COMMENTS : return SWT.LEFT;
		case COMPU_BANK : return SWT.LEFT;
		case STATUS : return SWT.CENTER;
		default:return -1;
        }
    }
    
    /**
     * @return the display position of the column in the table
     */
	public int getRank() {
        // Each rank from 0 to 10 is used exactly once, so init(int) maps every index in that range
        // to one constant; STATUS is declared last but displays second at rank 1.
        switch(this){
		case FIANET_EVAL : return 0;
		case TRANSAC_DATE : return 2;
		case TRANSAC_NUM: return 3;
		case BANK_OP_ID : return 4;
		case DEPOSIT_ID : return 5;
		case CUST_NAME : return 6;
		case CUST_EMAIL : return 7;
		case AMOUNT : return 8;
		case FIA_COMMENTS : return 9;
		case COMPU_BANK : return 10;
		case STATUS : return 1;
		default:return -1;
        }
	}

    /**
     * @return the related CellLabelProvider associated with the column
     */
	public AbstractCellLabelProvider getCellLabelProvider(TableViewer _viewer,int colIndex) {
		// init ignores the constant it is called on, so the provider gets the descriptor whose
		// rank is colIndex, whatever constant this method is called on.
		return new CBCellLabelProvider(_viewer,init(colIndex));}

	/**
	 * Returns null for every column, and the cell modifier below is null as well.
	 */
	public CellEditor getCellEditor(Table table) {
		return null;
	}

	public ICellModifier getCellModifier() {return null;}
	
    public String[] getColumnHeader() {
        // Fills the headers in rank order: Eval, Status, Transac. Date, Transac. Id, Bank Op Id,
        // Deposit Id, Cust. Name, Cust. Email, Amount, Detail Evaluation, and then the bank label.
        String []s = new String[getTotalColumn()];
        for(int i=0; i<getTotalColumn(); i++){
            s[i] = init(i).getColumnName();
        }
        return s;
    }
}

/*
 * Supplies text and alternating background colours for a table of OmBankOperationClient rows,
 * where the viewer input is a List of those operations. Each cell's text comes from the column
 * descriptor this instance carries. Row banding uses static counters and a static colour shared by
 * every instance: each getBackground call counts one cell and flips the colour when a new row of
 * columns begins. The constructor resets the counters, and the first operation in the input is
 * always painted blue.
 */
package com.belrorex.plugin.finance.reglement.table;

import com.belrorex.common.navTable.AbstractCellLabelProvider;
import com.belrorex.common.navTable.IColumnDescriptor;
import com.belrorex.common.utils.gui.GuiUtils;
import com.belrorex.data.om.OmBankOperationClient;
import com.belrorex.plugin.finance.columnDescriptor.DlgBankColumnDescriptor;
import com.belrorex.service.exception.FetchException;
import com.belrorex.utils.Convertion;

import java.util.List;

import org.apache.log4j.Logger;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.Image;

/**
* 
*	 Six column table witch for each bank transaction get:
*	Operation date | value date | Reference | Label| Bank | Amount 
*
*/

public class DlgfBankCellLabelProvider extends AbstractCellLabelProvider {

	static final Logger logger = Logger.getLogger(DlgfBankCellLabelProvider.class); 
	
	private Color blue =  GuiUtils.getColor(198,229,246);
	private Color white =  GuiUtils.getColor(255,255,255);
	/**
	 * Shared band colour. It stays null, meaning the table default, until the first flip or until
	 * the first record's cells are painted.
	 */
	private static Color old = null;
	
	
	/**
	 * Cells painted since the last constructor call, counted across all instances.
	 */
	protected static int compteur = 0;
	protected static int  modulo = 0; 
	
	public DlgfBankCellLabelProvider(TableViewer tv, IColumnDescriptor cd) {
		super(tv, cd);
		// Resets the shared counters for every instance of this class.
		compteur = 0;
		modulo  =0;
	}	

	/* (non-Javadoc)
	 * @see com.belrorex.common.navTable.AbstractCellLabelProvider#isChecked(java.lang.Object)
	 */
	protected boolean isChecked(Object element){
		return false;
	}
	
	/* (non-Javadoc)
	 * @see com.belrorex.common.navTable.AbstractCellLabelProvider#getText(java.lang.Object)
	 */
	@Override
	protected String getText(Object element) {
		OmBankOperationClient bankOp = (OmBankOperationClient)element;
		// Any descriptor not matched returns the empty string below.
		switch (getColumnDescriptor()){
			case OP_DATE       : return Convertion.date2FormatedString(bankOp.getOperationDate());
			case REFERENCE     : return bankOp.getReference();
			case LABEL         : return bankOp.getName();
			// The bank lookup may throw FetchException. It is logged and the cell stays empty.
			case BANK          : String bankName = "";
							     try{
							    	 bankName = bankOp.getLuBank().getName();
							     }catch(FetchException fetchExp){
							    	 logger.error("FetchException", fetchExp);
							     }
								 return bankName;
			// Amounts go through Convertion.formatPrice, as in the other tables.
			case AMOUNT        : return Convertion.formatPrice(bankOp.getAmount()); 						
			case VALUE_DATE    : return Convertion.date2FormatedString(bankOp.getValueDate());						
		}		
		return "";
	}

	
	/**
	 * conveniance method for cast 
	 * @return
	 */
	private DlgBankColumnDescriptor getColumnDescriptor() {
		// Requires the inherited columnDescriptor to be a DlgBankColumnDescriptor.
		return (DlgBankColumnDescriptor)columnDescriptor;
	}
	
	/* (non-Javadoc)
	 * @see com.belrorex.common.navTable.AbstractCellLabelProvider#getImage(java.lang.Object)
	 */
	@Override
	protected Image getImage(Object element) {
		return null;
	}

	
	/* (non-Javadoc)
	 * @see com.belrorex.common.navTable.AbstractCellLabelProvider#getBackground(java.lang.Object)
	 */
	@Override
	protected Color getBackground(Object element) {
		
		// With the 6 columns listed above, calls 0 to 5 stay in band 0 and call 6 moves to band 1
		// and flips the colour.
		int tmpModulo =  compteur / getColumnDescriptor().getTotalColumn();
	
		if(tmpModulo > modulo  ){
			modulo = tmpModulo;
			old = (old == white)? blue : white;			
		}					
		
		// The viewer input must be a List of OmBankOperationClient, since this cast is unchecked.
		List<OmBankOperationClient> records = (List<OmBankOperationClient>)tableViewer.getInput();
			OmBankOperationClient firstRecord = records.get(0);		
		
		// Resetting to blue on the first record's cells makes the top row blue after every
		// repaint.
		if(element.equals(firstRecord))
			old = blue;
		
		compteur ++;
		return old;
	}

	/* (non-Javadoc)
	 * @see com.belrorex.common.navTable.AbstractCellLabelProvider#getForeground(java.lang.Object)
	 */
	@Override
	protected Color getForeground(Object element) {
	
		return null;
	}

	/* (non-Javadoc)
	 * @see com.belrorex.common.navTable.AbstractCellLabelProvider#getFont(java.lang.Object)
	 */
	@Override
	protected Font getFont(Object element) {
		return null;
	}

}

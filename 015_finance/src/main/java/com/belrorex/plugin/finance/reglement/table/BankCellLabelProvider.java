/*
 * Supplies the text and an alternating row background for a table of bank operations, choosing
 * each cell's content by the column descriptor the provider was created with. Row banding is
 * tracked in static counters shared by all instances, and each constructor resets them to zero.
 */
package com.belrorex.plugin.finance.reglement.table;

import com.belrorex.data.om.OmBankOperationClient;
import com.belrorex.plugin.finance.columnDescriptor.BankColumnDescriptor;
import com.belrorex.service.exception.FetchException;
import com.belrorex.utils.Convertion;
import com.belrorex.common.navTable.AbstractCellLabelProvider;
import com.belrorex.common.navTable.IColumnDescriptor;
import com.swtdesigner.SWTResourceManager;

import java.util.List;

import org.apache.log4j.Logger;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.Image;

public class BankCellLabelProvider extends AbstractCellLabelProvider {

	static final Logger logger = Logger.getLogger(BankCellLabelProvider.class);
	private Color blue = SWTResourceManager.getColor(198, 229, 246);
	private Color white = SWTResourceManager.getColor(255, 255, 255);
	/**
	 * Colour of the current band. It is static, so all column providers of the table read and flip
	 * the same value.
	 */
	private static Color old = null;
	protected static int compteur = 0;
	protected static int modulo = 0;
	
	public BankCellLabelProvider(TableViewer viewer, IColumnDescriptor cDexcriptor) {
		super(viewer, cDexcriptor);
		compteur = 0;
		modulo = 0;
	}

	@Override
	protected boolean isChecked(final Object element) {
		return false;
	}

	@Override
	protected String getText(final Object element) {
		final OmBankOperationClient bankOp = (OmBankOperationClient) element;

		switch (getColumnDescriptor()) {
		case BANK_OP_ID:
			return String.valueOf(bankOp.getBankOperationId());
		case OP_DATE:
			
			return Convertion.date2FormatedString(bankOp.getOperationDate());
		case REFERENCE:
			return bankOp.getReference();
		case DEPOSIT_ID:
			// A deposit id equal to the string "1" is shown as "--"; any other value is shown as
			// it is.
			if (bankOp.getBankDepositId().equals("1"))
				return "--";
			return String.valueOf(bankOp.getBankDepositId());
			
		case LABEL:
			return bankOp.getName();
		// A FetchException while loading the bank is logged and an empty name is shown. The TYPE
		// column handles its lookup the same way.
		case BANK:
			String bankName = "";
			try {
				bankName = bankOp.getLuBank().getName();
			} catch (final FetchException e) {
				logger.error("FetchException", e);
			}	
			return bankName;
		case AMOUNT:
			return Convertion.formatPrice(bankOp.getAmount());		
		case VALUE_DATE:
			return Convertion.date2FormatedString(bankOp.getValueDate());		
			
		case TYPE:
			String type = "";
			try {
				type = bankOp.getLuBankOperationType().getName();
			} catch (final FetchException e) {
				logger.error("", e);
			}
			return type;
		default:
			return "";
		}
	}

	
	private BankColumnDescriptor getColumnDescriptor() {
		return (BankColumnDescriptor) columnDescriptor;
	}
	
	@Override
	protected Image getImage(final Object element) {
		return null;
	}

	@Override
	protected Color getBackground(final Object element) {
		
		
		// Each call counts one cell, so dividing by the column count gives the row number,
		// assuming every column of a row is painted in turn. The colour flips each time that
		// number grows. Example: with 6 columns, calls 0 to 5 give row 0 and call 6 gives row 1,
		// switching the colour between white and blue. The first record of the input always
		// restarts the banding on blue.
		final int tmpModulo = compteur / getColumnDescriptor().getTotalColumn();
		if (tmpModulo>modulo){
			modulo = tmpModulo;
			old = (old == white) ? blue :  white ;
		}
		
		List<OmBankOperationClient> records =  (List<OmBankOperationClient>) tableViewer.getInput();
		OmBankOperationClient firstRecord = records.get(0);
		if (element.equals(firstRecord)){
			
			old = blue;
		}
		compteur++;
		return old;
	}

	@Override
	protected Color getForeground(final Object element) {
		return null;
	}

	
	@Override
	protected Font getFont(final Object element) {
		return null;
	}

}

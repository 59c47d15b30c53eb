/*
 * Supplies the text and row colour of each cell in a table whose input is a List of
 * OmGroupDepositClient deposits. getText formats the field chosen by the provider's
 * GroupeDepositColumnDescriptor. getBackground alternates blue and white rows by counting painted
 * cells in static fields that every instance shares and that each construction resets to zero.
 */
package com.belrorex.plugin.finance.reglement.table;

import com.belrorex.data.om.OmGroupDepositClient;
import com.belrorex.plugin.finance.columnDescriptor.GroupeDepositColumnDescriptor;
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

public class DepositsCellLabelProvider extends AbstractCellLabelProvider {
	static final  Logger logger = Logger.getLogger(DepositsCellLabelProvider.class);
	private Color blue = SWTResourceManager.getColor(198, 229, 246);
	private Color white = SWTResourceManager.getColor(255, 255, 255);
	/**
	 * old is static, so all instances hand out the colour chosen last, whichever column they
	 * serve.
	 */
	private static Color old = null;
	

	/**
	 * compteur counts the cells painted so far and modulo holds the last row index reached.
	 */
	protected static int compteur = 0;
	protected static int modulo = 0;

	public DepositsCellLabelProvider(TableViewer pTableViewer, IColumnDescriptor pColumnDescriptor) {
		super(pTableViewer, pColumnDescriptor);
		compteur = 0;
		modulo = 0;

	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.belrorex.widget.navTable.AbstractCellLabelProvider#isChecked(java.lang.Object)
	 */
	protected boolean isChecked(Object element) {
		return false;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.belrorex.widget.navTable.AbstractCellLabelProvider#getText(java.lang.Object)
	 */
	protected String getText(Object element) {
		OmGroupDepositClient gDeposit = (OmGroupDepositClient) element;
		switch (getColumnDescriptor()) {
		case DEP_DATE:
			return Convertion.date2FormatedString(gDeposit.getDepositDate());
		case DEPOSIT_NUM:
			return gDeposit.getBankDepositId();
		case COMPU_BANK:
			// A FetchException while loading the bank is logged and breaks out of the switch, so
			// the cell shows the empty string returned after it; the payment mode case below works
			// the same way.
			try {
				return gDeposit.getLuBank().getName();
			} catch (FetchException e) {
				logger.error("getLuBank Not Found",e);
				break;
			}
		case BANK_OP_ID:
			// Operation ids 1 and -2 are shown as "--"; any other id is printed as its number.
			return (gDeposit.getBankOperationId() == 1l || gDeposit.getBankOperationId() == -2l) ? "--"	:String.valueOf(gDeposit.getBankOperationId());
		case PMODE:
			try {
				return gDeposit.getLuPaymentMode().getName();
			} catch (FetchException e) {
				logger.error("LuPaymentMode Not Found",e);
				break;
			}
		case COUNT_PAYMENT:
			return String.valueOf(gDeposit.getPaymentCount());
		case TOTAL:
			return Convertion.formatDouble(gDeposit.getTotalDeposit());
		case BALANCE:
			return Convertion.formatDouble(gDeposit.getLetteringBalance());
		case  COMMENTS:
			return gDeposit.getComments();
		default:
			return "";
		}
		return "";
	}

	private GroupeDepositColumnDescriptor getColumnDescriptor() {
		return (GroupeDepositColumnDescriptor) columnDescriptor;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.belrorex.widget.navTable.AbstractCellLabelProvider#getImage(java.lang.Object)
	 */
	protected Image getImage(Object element) {
		return null;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.belrorex.widget.navTable.AbstractCellLabelProvider#getBackground(java.lang.Object)
	 */
	protected Color getBackground(Object element) {

		// alternate the colour each time a full row of cells has been painted
		int tmpModulo = compteur
				/ (getColumnDescriptor().getTotalColumn());
		// compteur divided by the total column count gives the row index. With 9 columns, cells 0
		// to 8 give 0, and cell 9 gives 1, which exceeds modulo 0, so modulo becomes 1 and the
		// colour flips. Starting from null, the first flip yields blue, since null is not white.
		if (tmpModulo > modulo) {
			modulo = tmpModulo;
			old = (old == white) ? blue : white;
		}

		// get(0) needs a non-empty List input; painting the first record forces blue so the table
		// starts on that colour.
		List<OmGroupDepositClient > records = (List<OmGroupDepositClient >) (tableViewer.getInput());
		OmGroupDepositClient firstRecord = records.get(0);
        if (element.equals(firstRecord)) {
             old = blue;
        }
        
		compteur++;
		return old;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.belrorex.widget.navTable.AbstractCellLabelProvider#getForeground(java.lang.Object)
	 */
	protected Color getForeground(Object element) {

		return null;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.belrorex.widget.navTable.AbstractCellLabelProvider#getFont(java.lang.Object)
	 */
	protected Font getFont(Object element) {
		return null;
	}
}

/*
 * Supplies the cell text, a status icon and a banded background colour for a table whose rows are
 * OmPaymentReceivedClient objects, with one provider per CBColumnDescriptor column. getText and
 * getImage both switch on that column. The background banding depends on static counters that
 * every instance of this class shares. Each getBackground call advances the counters, and the
 * colour flips whenever a new multiple of the column count is reached, which assumes cells are
 * painted row by row. Constructing any provider resets the counters for all columns.
 */
package com.belrorex.plugin.finance.reglement.table;

import com.belrorex.data.om.OmPaymentReceivedClient;
import com.belrorex.enumeration.FianetStatus;
import com.belrorex.plugin.finance.columnDescriptor.CBColumnDescriptor;
import com.belrorex.plugin.finance.reglement.Activator;
import com.belrorex.service.exception.FetchException;
import com.belrorex.utils.Convertion;
import com.belrorex.common.navTable.AbstractCellLabelProvider;
import com.belrorex.common.navTable.IColumnDescriptor;
import com.swtdesigner.ResourceManager;
import com.swtdesigner.SWTResourceManager;

import java.util.List;

import org.apache.log4j.Logger;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.Image;

/**
 * Supplies the text, images and alternating row colours of the payment table cells.
 **/


public class CBCellLabelProvider extends AbstractCellLabelProvider {
	static final Logger logger = Logger.getLogger(CBCellLabelProvider.class);
	
	/**
	 * The two band colours; the first record is always forced to blue.
	 */
	private Color blue = SWTResourceManager.getColor(198, 229, 246);
	private Color white = SWTResourceManager.getColor(255, 255, 255);	

	/**
	 * Last colour handed out, shared by every column's provider so that all cells of a row agree.
	 */
	private static Color old = null;
	
	/**
	 * compteur counts getBackground calls across all columns; modulo is the row index at which the
	 * colour last flipped.
	 */
	protected static int compteur = 0;
	protected static int modulo = 0;
	
	public CBCellLabelProvider(TableViewer viewer, IColumnDescriptor cDexcriptor) {
		super(viewer, cDexcriptor);		
		compteur = 0;
		modulo = 0;
    }
	
	protected boolean isChecked(Object element) {
		return false;
	}

	/**
	 * The cast requires an OmPaymentReceivedClient element. A FetchException not handled in its
	 * own case is caught below and gives an empty cell.
	 */
	protected String getText(Object element) {
		
		OmPaymentReceivedClient pReceived = (OmPaymentReceivedClient)element;
		
		try {
		
			switch (getColumnDescriptor()) {
			case FIANET_EVAL :
				// Empty text because this column shows only the icon from getImage.
				return "";
				
			case TRANSAC_DATE:
				return Convertion.date2FormatedString(pReceived.getDateTransaction());
				
			case TRANSAC_NUM :
				return String.valueOf(pReceived.getTransactionNumber());
				
			case BANK_OP_ID :
				// An operation id of 1 is shown as "--" rather than as a number.
				if (pReceived.getOmBankOperation().getBankOperationId().equals(1L))
					return "--";
				else
					return String.valueOf(pReceived.getOmBankOperation().getBankOperationId());
				
			case DEPOSIT_ID :
				return pReceived.getOmGroupDeposit().getBankDepositId();
				
			case CUST_NAME :
				return pReceived.getPorteurName();
				
			case CUST_EMAIL : 
				return pReceived.getPorteurEmail();
				
			case AMOUNT :
				return Convertion.formatPrice(pReceived.getMontantPayment());

			case FIA_COMMENTS :
				// The evaluation is converted to a string and resolved through
				// FianetStatus.NEW.init, and that status's label is shown.
				return FianetStatus.NEW.init(String.valueOf(pReceived.getFiaEvaluation())).getLabel();
				
			case COMPU_BANK :
				try {
					return pReceived.getLuBank().getName();
				} catch (FetchException e) {
					logger.error("Bank Not Found", e);
					return "";
				}

			case STATUS :
				try {
					return pReceived.getLuPaymentStatut().getName();
				} catch (FetchException e) {
					logger.error("getLuPaymentStatut Not Found", e);
					return "";
				}
			default :
				return "";
			}
		} catch (FetchException e) {
			logger.error("",e);
			return "";
		}

	}
	
    private CBColumnDescriptor getColumnDescriptor() {
          return (CBColumnDescriptor) columnDescriptor;
    }

	protected Image getImage(Object element) {
		
		OmPaymentReceivedClient pReceived = (OmPaymentReceivedClient)element;

		// Only the FIANET_EVAL column has an icon; every other column returns null.
		if (getColumnDescriptor() == CBColumnDescriptor.FIANET_EVAL) {
		
			// Resolved the same way as the FIA_COMMENTS text, so the icon and the label always
			// match.
			FianetStatus fStatus = FianetStatus.NEW.init(String.valueOf(pReceived.getFiaEvaluation()));
			
			switch(fStatus) {
			case OK_100 :
				return ResourceManager.getPluginImage(Activator.getDefault(), "icons/rond_vert.gif");

			case OK_90 :
				return ResourceManager.getPluginImage(Activator.getDefault(), "icons/rond_vertclair.gif");

			case REJECTED :
				return ResourceManager.getPluginImage(Activator.getDefault(), "icons/rond_rouge.gif");

			case WAITING_ANSWER :
				return ResourceManager.getPluginImage(Activator.getDefault(), "icons/ACDPAUSEIN_SMALL.png");

			case REQUEST_FAILED :
				return ResourceManager.getPluginImage(Activator.getDefault(), "icons/ERROR_SMALL.png");

			case REQUEST_PBOX_FAILED :
				return ResourceManager.getPluginImage(Activator.getDefault(), "icons/ERROR_SMALL.png");

			case TELECOLLECT_IMPORT :
				return ResourceManager.getPluginImage(Activator.getDefault(), "/icons/info.png");

			// Any status not listed, NEW included, has no icon.
			default :
				return null;
			}

		} else
			return null;

	}	

	/**
	 * With 3 columns, calls 0 to 2 give tmpModulo 0. Call 3 gives 1, so the colour flips to white,
	 * and call 6 gives 2, so it flips back to blue.
	 */
	protected Color getBackground(Object element) {

		int tmpModulo = compteur / getColumnDescriptor().getTotalColumn();
		
		if (tmpModulo > modulo) {
			modulo = tmpModulo;
			old = old == white ? blue : white;
		}

		@SuppressWarnings("unchecked")
		List<OmPaymentReceivedClient> records = (List)tableViewer.getInput();
		// Requires the viewer input to be a List with at least one record. Meeting the first
		// record again resets the colour to blue, which restarts the banding on each full repaint.
		OmPaymentReceivedClient firstRecord = records.get(0); 
		if (element.equals(firstRecord))
			old = blue;

	    

	    // Counted after the check, so the first cell of row k is call k times the column count.
	    compteur++;

		return old;
	 }	

	/**
	 * Returning null keeps the viewer's default foreground; getFont below works the same way.
	 */
	protected Color getForeground(Object element) {
	   return null;
	}

	protected Font getFont(Object element) {
	   return null;
	}
}

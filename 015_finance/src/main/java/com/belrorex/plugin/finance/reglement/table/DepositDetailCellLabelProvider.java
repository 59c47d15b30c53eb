/*
 * Supplies the cell text, icon and banded background for a deposit detail table of
 * OmPaymentReceivedClient rows, with one provider per DepositDetailColumnDescriptor column. The
 * constructor reads three ids once: the wire payment mode, the cancelled payment status and the
 * default bank operation. getText and getImage compare against these ids. The CLEARED column
 * returns a code from "1" to "4" as text and an icon from getImage, and the code and the icon each
 * depend on the cancellation, payment and secured state. The background banding uses static
 * counters shared by every instance of this class, and the constructor resets them.
 */
package com.belrorex.plugin.finance.reglement.table;

import com.belrorex.data.factory.ParameterFactory;
import com.belrorex.data.om.OmPaymentReceivedClient;
import com.belrorex.plugin.finance.columnDescriptor.DepositDetailColumnDescriptor;
import com.belrorex.plugin.finance.reglement.Activator;
import com.belrorex.service.exception.FetchException;
import com.belrorex.utils.Convertion;
import com.belrorex.utils.luParams.IDefaultParams;
import com.belrorex.common.navTable.AbstractCellLabelProvider;
import com.belrorex.common.navTable.IColumnDescriptor;
import com.swtdesigner.ResourceManager;
import com.swtdesigner.SWTResourceManager;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.apache.log4j.Logger;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.Image;

/**
 * Supplies the text, images and alternating row colours of the deposit detail table cells.
 **/


public class DepositDetailCellLabelProvider extends AbstractCellLabelProvider {
	static final Logger logger = Logger.getLogger(DepositDetailCellLabelProvider.class);
	
	private Color blue = SWTResourceManager.getColor(198, 229, 246);
	private Color white = SWTResourceManager.getColor(255, 255, 255);	

	private static Color old = null;
	
	/**
	 * Reference ids read once per provider; changing these parameters later does not affect
	 * providers that already exist.
	 */
	private long defaultBankOp;
	private long pModeWire;
	private long pStatusCancel;
	
	protected static int compteur = 0;
	protected static int modulo = 0;
	
	public DepositDetailCellLabelProvider(TableViewer _tableViewer, IColumnDescriptor cDexcriptor) {
		super(_tableViewer, cDexcriptor);
		compteur = 0;
		modulo = 0;
		
		// Long.parseLong throws NumberFormatException if the parameter is absent or not numeric,
		// so construction fails.
		pModeWire = Long.parseLong(ParameterFactory.getInstance().getStringParam("www.id.payment.wire.luPaymentMode"));
		defaultBankOp = IDefaultParams.BDD_DEFAULT_LONG_ID;
		pStatusCancel = Long.parseLong(ParameterFactory.getInstance().getStringParam("all.id.paymentStatus.cancel"));
	
    }
	
	protected boolean isChecked(Object element) {
		return false;
	}

	protected String getText(Object element) {
		
		OmPaymentReceivedClient pReceived = (OmPaymentReceivedClient)element;

		switch (getColumnDescriptor()) {
		case TRANSAC_DATE:
			return Convertion.date2FormatedString(pReceived.getDateTransaction());
			
		case TRANSAC_NUM :
			return String.valueOf(pReceived.getTransactionNumber());
			
		case BANK_OP_ID :
			try {
				// Both the default bank operation and a fetch failure display "--".
				if (pReceived.getOmBankOperation().getBankOperationId().equals(defaultBankOp))
					return "--";
				else
					return String.valueOf(pReceived.getOmBankOperation().getBankOperationId());
			} catch (FetchException e) {
				logger.error("",e);
				return "--";
			}

		case DEPOSIT_ID :
			try {
				// Wire payments have no deposit id to show, so they display "--"; a fetch failure
				// also reaches the "--" below.
				if (pReceived.getLuPaymentMode().getPaymentModeId().equals(pModeWire))
					return "--";
				return pReceived.getOmGroupDeposit().getBankDepositId();
			} catch (FetchException e) {
				logger.error("",e);
			}
			return "--";
			
		case CUST_NAME :
			return pReceived.getPorteurName();
			
		case BANK :
			try {
				return pReceived.getLuBank().getName();
			} catch (FetchException e) {
				logger.error("LuBank Not Found", e);
				// The break falls through to the final return, which gives an empty cell.
				break;
			}

		case PMODE :
			try {
				return pReceived.getLuPaymentMode().getName();
			} catch (FetchException e) {
				logger.error("LuPaymentMode Not Found", e);
				break;
			}
		case AMOUNT :
			return Convertion.formatPrice(pReceived.getMontantPayment());
			
		case AMOUNT_REMAINING :
			return Convertion.formatPrice(pReceived.getAmountRemaining());
		
		case STATUS :
			try {
				return pReceived.getLuPaymentStatut().getName();
			} catch (FetchException e) {
				logger.error("getLuPaymentStatut Not Found", e);
				break;
			}
		case CLEARED :
			try {
				// Cancellation is checked first, so a cancelled payment gives "4" whatever its
				// paid state is.
				if (pReceived.getLuPaymentStatut().getPaymentStatutId().equals(pStatusCancel))
					return "4";  //Image Canceled Payment
				if (!pReceived.isAllPaid())
					return "3";  //Image payment linked to an order not Fully used
				// securedAfter is negated so that the boundary is counted back from today; a null
				// value means a boundary of now.
				Integer nbDays = (pReceived.getLuPaymentMode().getSecuredAfter() == null) ? Integer.valueOf(0) : Integer.valueOf(- pReceived.getLuPaymentMode().getSecuredAfter().intValue());
				if (nbDays == null)
					nbDays = Integer.valueOf(0);
				// Tri avec l'image en fonction des statut de paiement.
				Calendar validDate = Calendar.getInstance();
				validDate.setTime(new Date());
				// With securedAfter 3 and today the 10th, validDate becomes the 7th at the current
				// time of day.
				validDate.add(Calendar.DATE, nbDays.intValue());
				Calendar opDate = Calendar.getInstance();
				// opDate keeps the operation's own time of day, so on the boundary day the result
				// depends on the clock time.
				opDate.setTime(pReceived.getOmBankOperation().getOperationDate());
				// Gives "1" when the bank operation is the default one, or when its date is not
				// before the boundary. In the example above, a payment dated the 8th gives "1" and
				// one on a real bank operation dated the 6th gives "2".
				if (pReceived.getOmBankOperation().getBankOperationId().equals(defaultBankOp) || !opDate.before(validDate))
					// Image payment not secured yet
					return "1";
				else	
					// Image payment Fully used ande secured
					return "2";
			} catch (FetchException e) {
				logger.error("",e);
				break;
			}

		default :
			return "";
		}

		// Reached only through a break after a FetchException in BANK, PMODE, STATUS or CLEARED.
		return "";
	}
	
    private DepositDetailColumnDescriptor getColumnDescriptor() {
          return (DepositDetailColumnDescriptor) columnDescriptor;
    }

	/**
	 * Only the CLEARED column has an icon.
	 */
	protected Image getImage(Object element) {
		
		OmPaymentReceivedClient pReceived = (OmPaymentReceivedClient)element;
		
		switch (getColumnDescriptor()) {
		case CLEARED :
			
			try {
				// The boundary here is the operation date plus securedAfter days.
				Integer nbDays = pReceived.getLuPaymentMode().getSecuredAfter();
				if (nbDays == null) nbDays = Integer.valueOf(0);
				Calendar currentDate = Calendar.getInstance();
				currentDate.setTime(new Date());
				Calendar validDate = Calendar.getInstance();
				validDate.setTime(pReceived.getOmBankOperation().getOperationDate());
				validDate.add(Calendar.DATE, nbDays.intValue());
				// Secure means a real bank operation whose operation date plus securedAfter days
				// is not later than now. An operation on the 6th with securedAfter 3 becomes
				// secure from the 9th.
				boolean secure = (!pReceived.getOmBankOperation().getBankOperationId().equals(defaultBankOp) && (validDate.before(currentDate) || validDate.equals(currentDate)));
				
				// Tri avec l'image en fonction des statut de paiement.
				if (pReceived.getLuPaymentStatut().getPaymentStatutId().equals(pStatusCancel))
					return ResourceManager.getPluginImage(Activator.getDefault(), "icons/button_cancel.png");  //Image Canceled Payment
				// Fully paid payments get a green led when secure and a stop icon otherwise.
				if (pReceived.isAllPaid()) {
					if (secure)
						// Image payment Fully used ande secured
						return ResourceManager.getPluginImage(Activator.getDefault(), "icons/greenled.png");
					else
						return ResourceManager.getPluginImage(Activator.getDefault(), "icons/agt_stop1.png");
				} else
					if ( pReceived.getMontantPayment() != pReceived.getAmountRemaining() && pReceived.getAmountRemaining() != 0.0) {
						if (secure) {
							logger.debug("##################### Payments not fully used but secure");
							return ResourceManager.getPluginImage(Activator.getDefault(), "icons/VALIDATE_SMALL.png");
						} else {
							logger.debug("##################### Payment linked to an order but not fully used and not secure");
							return ResourceManager.getPluginImage(Activator.getDefault(), "icons/fileclose.png");
						}
					} else 
						if (pReceived.getOmPaymentMaps().size() == 0) {
							if (secure) {
								logger.debug("##################### Payment not linked to any order but secure");
								return ResourceManager.getPluginImage(Activator.getDefault(), "icons/rond_vertclair.gif");
							}
						}
						return ResourceManager.getPluginImage(Activator.getDefault(), "icons/FALSE_SMALL.png");

			} catch (FetchException e) {
				logger.error("",e);
				return null;
			}

		default :
			return null;
		}

	}	

	/**
	 * Uses the same banding as the payment table, but these statics belong to this class, so the
	 * two tables keep separate counts. It also requires a non-empty List as the viewer input.
	 */
	protected Color getBackground(Object element) {


		int tmpModulo = compteur / getColumnDescriptor().getTotalColumn();
		
		if (tmpModulo > modulo) {
			modulo = tmpModulo;
			old = old == white ? blue : white;
		}

		@SuppressWarnings("unchecked")
		List<OmPaymentReceivedClient> records = (List)tableViewer.getInput();
		OmPaymentReceivedClient firstRecord = records.get(0); 
		if (element.equals(firstRecord))
			old = blue;

	    

	    compteur++;

		return old;
	 }	

	/**
	 * Null keeps the viewer's default foreground, and getFont below does the same for the font.
	 */
	protected Color getForeground(Object element) {
	   return null;
	}

	protected Font getFont(Object element) {
	   return null;
	}
}

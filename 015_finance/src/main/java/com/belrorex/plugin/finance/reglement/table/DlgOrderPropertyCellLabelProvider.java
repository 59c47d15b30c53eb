/*
 * Renders each cell of a table whose rows are payment-map records belonging to the order set as
 * the viewer input. Text columns read values from the received payment linked to each row, and the
 * CLEARED column shows a status icon. That icon is derived from the payment status, how much of
 * the amount is used, and whether the bank operation date plus the payment mode's delay has
 * passed. Row backgrounds alternate between light blue and white through static counters that
 * every column's provider updates, and the order's first payment map is always blue.
 */
package com.belrorex.plugin.finance.reglement.table;

import com.belrorex.common.images.utils.ImagesResourcesManager;
import com.belrorex.common.navTable.AbstractCellLabelProvider;
import com.belrorex.common.navTable.IColumnDescriptor;
import com.belrorex.common.utils.gui.GuiUtils;
import com.belrorex.data.om.OmOrderClient;
import com.belrorex.data.om.OmPaymentMapClient;
import com.belrorex.data.om.OmPaymentReceivedClient;
import com.belrorex.plugin.finance.columnDescriptor.DlgOrderPropertyColumnDescriptor;
import com.belrorex.service.exception.FetchException;
import com.belrorex.utils.Convertion;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.apache.log4j.Logger;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.Image;

public class DlgOrderPropertyCellLabelProvider extends
		AbstractCellLabelProvider {

	final static Logger logger = Logger.getLogger(DlgOrderPropertyCellLabelProvider.class);
	
	/**
	 * These are the two row colours; the static `old` holds the colour handed out most recently
	 * and starts as null.
	 */
	private Color blue = GuiUtils.getColor(198, 229, 246);
	private Color white = GuiUtils.getColor(255, 255, 255);
	
	//Uniquement pour faire le background.
	private static Color old = null;
	/**
	 * These are static, so every column's provider shares one call counter and one last-seen row
	 * index; this is what lets calls spread over several providers be grouped into rows.
	 */
	protected static int compteur = 0;
	protected static int modulo = 0;

	/**
	 * Each new provider resets the shared counters, so building the providers for a new table
	 * restarts the row striping for all of them.
	 */
	public DlgOrderPropertyCellLabelProvider(TableViewer _tableViewer, IColumnDescriptor cDexcriptor) {
		super(_tableViewer, cDexcriptor);
		compteur=0;
		modulo=0;
	}

	protected boolean isChecked(Object element) {
		return false;
	}

	/**
	 * A FetchException from any lookup turns the cell into an empty string. The PMODE case catches
	 * its own so that it can log a specific message.
	 */
	protected String getText(Object element) {
		OmPaymentMapClient pMap = (OmPaymentMapClient) element;
		try {
			OmPaymentReceivedClient pReceived = pMap.getOmPaymentReceived();
			switch (getColumnDescriptor()) {
			case AMOUNT:
				return Convertion
						.formatPrice(pReceived.getMontantPayment());
			case AMOUNT_REMAINING:
				return Convertion.formatPrice(pReceived
						.getAmountRemaining());
			case TRANSAC_DATE:
				return Convertion
				.date2FormatedString(pReceived.getDateTransaction());
			case VALUE_DATE:
				// A bank operation with id 1 has no value date shown; SECURED_DATE tests the same
				// id.
				if (pReceived.getOmBankOperation().getBankOperationId().equals(1L))
					return "";
				return Convertion.date2String(pReceived
						.getOmBankOperation().getValueDate(), "dd/MM/yyyy");
			case TRANSAC_NUM:
				return String.valueOf(pReceived
						.getTransactionNumber());
			case PMODE:
				try {
					return pReceived.getLuPaymentMode()
							.getName();

				} catch (FetchException e) {
					logger.error("LuPaymentMode Not Found", e);
					return "";
				}
			case CUST_NAME:
				return pReceived.getPorteurName();
			case SECURED_DATE:
				// A payment mode with no secured-after value counts as zero days, so the secured
				// date equals the value date.
				Integer nbDays = pReceived.getLuPaymentMode()
						.getSecuredAfter();
				if (nbDays == null)
					nbDays = 0;
				//VALUE DATE + nbDays
				String securedDate = "Not secured !";
				if (pReceived.getOmBankOperation().getBankOperationId().longValue() != 1) {
					// Days are converted to milliseconds with a long factor so the product cannot
					// overflow int; for example, 3 days adds 3*24*3600*1000 = 259,200,000 ms to
					// the value date.
					long validTimeMillis = pReceived.getOmBankOperation().getValueDate().getTime() + nbDays*24L*3600*1000;
					securedDate = Convertion.date2FormatedString(new Date(validTimeMillis));
				}
				return securedDate;
			case RESPONSE:
					return pReceived.getPboxCodeReponse();
			case COMMENT:
				return pReceived.getPboxCommentaire();
			default:
				return "";
			}
		} catch (FetchException e) {
			// Any fetch failure, including the lookup of the received payment itself, yields an
			// empty cell rather than an error in the table.
			logger.error("", e);
			return "";
		}
	}

	private DlgOrderPropertyColumnDescriptor getColumnDescriptor() {
		return (DlgOrderPropertyColumnDescriptor) this.columnDescriptor;
	}

	/**
	 * Only the CLEARED column gets an icon. Status 20 and status 30 are checked first and override
	 * everything else; after them, the fully-paid and partial-use tests pick among the remaining
	 * icons.
	 */
	protected Image getImage(Object element) {
		OmPaymentMapClient pMap = (OmPaymentMapClient) element;
		try {
			OmPaymentReceivedClient pReceived = pMap.getOmPaymentReceived();
			switch (getColumnDescriptor()) {
			case CLEARED:
				Integer securedAfter = pReceived.getLuPaymentMode()
						.getSecuredAfter();
				// The secured-after days are added to the operation date. For example, 5 moves the
				// operation date 5 days later, and null adds nothing.
				Integer nbDays = (securedAfter == null) ? 0 : securedAfter;

				Calendar currentDate = Calendar.getInstance();
				currentDate.setTime(new Date());
				Calendar validDate = Calendar.getInstance();
				validDate.setTime(pReceived.getOmBankOperation()
						.getOperationDate());
				validDate.add(Calendar.DATE,
						nbDays);
				// A payment counts as secure only when its bank operation id is not 1 and its
				// operation date, moved by the delay, is on or before the current time.
				boolean secure = (!pReceived.getOmBankOperation()
						.getBankOperationId()
						.equals(1L))
						&& ((validDate.before(currentDate)
								|| validDate.equals(currentDate)));
				if (pReceived.getLuPaymentStatut().getPaymentStatutId()
						.equals(20L)) {
					return (ImagesResourcesManager.getImage("icons/SMALL/CANCEL_SMALL.png"));
				} else if (pReceived.getLuPaymentStatut().getPaymentStatutId()
						.equals(30L)) {
					return (ImagesResourcesManager.getImage("icons/SMALL/ERROR_SMALL.png"));
				} else {
					if (pReceived.isAllPaid()) {
						if (secure) {
							// Le paiement est utilisé dans toutes les
							// commandes et il était déjà placé.
							return (ImagesResourcesManager.getImage("icons/SMALL/GREEN_LED_SMALL.png"));
						} else
							// Le paiement est utilisé dans toutes les
							// commandes mais n'était pas secure
							return (ImagesResourcesManager.getImage("icons/SMALL/STOP_SMALL.png"));
					} else {
						// Partial use means some of the amount is consumed and some is left. When
						// that does not hold, the round green light is shown only if no payment
						// maps exist and the payment is secure; every other case shows the
						// work-in-progress icon.
						if (pReceived.getMontantPayment() != pReceived
								.getAmountRemaining()
								&& pReceived.getAmountRemaining() != 0) {
							// Le paiement est utilisé dans une ou plusieurs
							// commandes mais n'est pas utilisé dans sa
							// totalité
							if (secure) {
								logger.debug("##################### Payments not fully used but secure");
								return (ImagesResourcesManager.getImage("icons/SMALL/TRUE_SMALL.png"));
							} else {
								logger.debug("##################### Payment linked to an order but not fully used and not secure");
								return (ImagesResourcesManager
										.getImage("icons/SMALL/PAYMENT_USED_NOT_SECURE_SMALL.png"));
							}
						} else {
							// Le paiement n'est utilisé dans aucune commande.
							if (pReceived.getOmPaymentMaps().size() == 0 && secure) {
								logger.debug("##################### Payment not linked to any order but secure");
								return (ImagesResourcesManager
										.getImage("icons/SMALL/ROUND_GREEN_LIGHT_SMALL.png"));
							}
							// Le paiement est en cours d'instruction...
							return (ImagesResourcesManager
									.getImage("icons/SMALL/WIP_SMALL.png"));
						}
					}
				}
			// Every column other than CLEARED returns null, so it shows no image.
			default:
				return null;
			}
		} catch (FetchException e) {
			logger.error("", e);
			return null;
		}
	}

	/**
	 * Dividing the shared call count by the column count gives a row index, provided cells are
	 * painted one row at a time. For example, with 4 columns, calls 0 to 3 give index 0 and call 4
	 * gives 1, which flips the colour.
	 */
	protected Color getBackground(Object element) {
		//On divise par le nombre de colonne pour avoir le numero de la ligne.
		
		int tmpModulo = compteur / (getColumnDescriptor().getTotalColumn());
		
		// The colour flips only when the index rises. Starting from null, the first flip gives
		// blue, because null is not white.
		if(tmpModulo > modulo)
		{
			modulo=tmpModulo;
			old = (old==white) ? blue:white;				
		}
		
		// If the order's payment maps cannot be fetched, firstRecord stays null and no row is
		// forced to blue. An empty list makes get(0) throw.
		OmOrderClient input = (OmOrderClient) tableViewer.getInput();
		OmPaymentMapClient firstRecord = null;
		try {
			List<OmPaymentMapClient> records = input.getOmPaymentMaps();
			firstRecord = records.get(0);
		} catch (FetchException e) {
			logger.error("", e);
		}
		
		if (element.equals(firstRecord))
			old= blue;
		
		// The counter is advanced after the colour is chosen, so the first call uses index 0.
		compteur++;
		return old;
	}

	protected Color getForeground(Object element) {
		return null;
	}

	protected Font getFont(Object element) {
		return null;
	}

}

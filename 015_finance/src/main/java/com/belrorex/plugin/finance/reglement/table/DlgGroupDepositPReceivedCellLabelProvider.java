/*
 * Supplies the text, icon and alternating background colour for the cells of a table that lists
 * the received payments of a group deposit. Each provider is built with a column descriptor, which
 * chooses the value it renders. getText and getImage both classify a payment by its status, by
 * whether it is fully paid, and by how many days have passed since its bank operation compared
 * with the securedAfter delay of its payment mode. Background striping uses static counters shared
 * by every instance of the class. Dividing the call count by the column count assumes each row
 * asks for its background once per column, and the constructor resets the counters for a new
 * table.
 */
package com.belrorex.plugin.finance.reglement.table;

import com.belrorex.common.images.utils.ImagesResourcesManager;
import com.belrorex.common.navTable.AbstractCellLabelProvider;
import com.belrorex.common.navTable.IColumnDescriptor;
import com.belrorex.common.utils.gui.GuiUtils;
import com.belrorex.data.factory.ParameterPool;
import com.belrorex.data.om.OmGroupDepositClient;
import com.belrorex.data.om.OmPaymentReceivedClient;
import com.belrorex.plugin.finance.columnDescriptor.DlgGroupDepositPReceivedColumnDescriptor;
import com.belrorex.service.exception.FetchException;
import com.belrorex.utils.Convertion;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.apache.log4j.Logger;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.Image;

public class DlgGroupDepositPReceivedCellLabelProvider extends AbstractCellLabelProvider
{
	static final Logger logger = Logger.getLogger(DlgGroupDepositPReceivedCellLabelProvider.class);
	
	private Color blue = GuiUtils.getColor(198, 229, 246);
	private Color white = GuiUtils.getColor(255, 255, 255);
	/**
	 * Colour of the current stripe. It is static, so every instance shares it, and it starts null,
	 * so cells coloured before a row change or the first record get no background colour.
	 */
	private static Color old = null;
	/**
	 * Cancelled payment status id, read once in the constructor from the parameter pool.
	 */
	private long pStatutCancel;
	
	/**
	 * c'est la variable qui contient le nombre total d'appel de la fonction de couleur.
	 */
	protected static int compteur = 0;
	/**
	 * la variable qui contient le modulo de la ligne
	 */
	protected static int modulo = 0;

	public DlgGroupDepositPReceivedCellLabelProvider(TableViewer _tableViewer, IColumnDescriptor cDexcriptor)
	{
		super(_tableViewer, cDexcriptor);
		compteur = 0;
		modulo = 0;
		// Long.parseLong throws NumberFormatException when the parameter is missing or not
		// numeric, so in that case the provider cannot be created.
		pStatutCancel = Long.parseLong(ParameterPool.getInstance().getStringParam("all.id.paymentStatus.cancel"));
	}

	protected boolean isChecked(Object element)
	{
		return false;
	}

	protected String getText(Object element)
	{
		OmPaymentReceivedClient pReceived = (OmPaymentReceivedClient) element;

		switch (getColumnDescriptor())
		{
		// The CLEARED text is a code, checked in this order: "4" cancelled, "3" not fully paid,
		// "2" a bank operation id other than 1 dated before the cutoff, otherwise "1".
		case CLEARED:
			try
			{
				if (pReceived.getLuPaymentStatut().getPaymentStatutId().equals(pStatutCancel)) {
					return "4";
				}
				if (!pReceived.isAllPaid()) {
					return "3";
				}
				// For example, with securedAfter 3 and today the 13th, the cutoff is the 10th, so
				// an operation on the 9th yields "2" and one on the 11th yields "1". A null delay
				// counts as zero days.
				Integer nbDays = pReceived.getLuPaymentMode().getSecuredAfter();
				if (nbDays == null){
					nbDays = 0;
				}
				Calendar validDate = Calendar.getInstance();
				validDate.setTime(new Date());
				validDate.add(Calendar.DAY_OF_MONTH, -nbDays.intValue());

				Calendar opDate = Calendar.getInstance();
				opDate.setTime(pReceived.getOmBankOperation().getOperationDate());

				// Bank operation id 1 never yields "2", whatever its date.
				if (!pReceived.getOmBankOperation().getBankOperationId().equals(1L))
				{
					if (opDate.before(validDate)) {
						return "2";
					}
				}
				return "1";
			}
			catch (FetchException e)
			{
				logger.error("", e);
			}
			// After a fetch failure is logged, the switch is left and the cell shows an empty
			// string.
			break;

		case TRANSAC_DATE:
			return Convertion.date2FormatedString(pReceived.getDateTransaction());

		case TRANSAC_NUM:
			return String.valueOf(pReceived.getTransactionNumber());

		case CUST_NAME:
			return pReceived.getPorteurName();

		case CUST_BANK:
			return pReceived.getPorteurBanque();

		case PMODE:
			try
			{
				return pReceived.getLuPaymentMode().getName();
			}
			catch (FetchException e)
			{
				logger.error("LuPaymentMode Not Found", e);
			}
			break;

		case AMOUNT:
			return Convertion.formatPrice(pReceived.getMontantPayment());

		case AMOUNT_REMAINING:
			return Convertion.formatPrice(pReceived.getAmountRemaining());

		default:
			break;
		}
		return "";
	}

	/**
	 * Casts the inherited descriptor, so a descriptor of any other type throws ClassCastException
	 * here.
	 */
	private DlgGroupDepositPReceivedColumnDescriptor getColumnDescriptor()
	{
		return (DlgGroupDepositPReceivedColumnDescriptor) this.columnDescriptor;
	}

	protected Image getImage(Object element)
	{
		OmPaymentReceivedClient pReceived = (OmPaymentReceivedClient) element;
		switch (getColumnDescriptor())
		{
		case CLEARED:
			try
			{
				// The operation date is shifted forward by securedAfter days. For example, an
				// operation on the 10th with securedAfter 3 becomes the 13th, which is then
				// compared with now.
				Integer nbDays = pReceived.getLuPaymentMode().getSecuredAfter();
				if (nbDays == null){
					nbDays = 0;
				}
				Calendar currentDate = Calendar.getInstance();
				currentDate.setTime(new Date());

				Calendar validDate = Calendar.getInstance();
				validDate.setTime(pReceived.getOmBankOperation().getOperationDate());
				validDate.add(Calendar.DAY_OF_MONTH, nbDays.intValue());

				// A payment is secure only if its bank operation id is not 1 and its shifted date
				// falls at or before the current moment.
				boolean secure = (!pReceived.getOmBankOperation().getBankOperationId().equals(1L))
						&& (validDate.before(currentDate) || validDate.equals(currentDate));

				// The cancel status is pStatutCancel and status 30 a literal id. They are
				// checked before the payment amounts, so they take precedence.
				if (pReceived.getLuPaymentStatut().getPaymentStatutId().equals(pStatutCancel)) {
					return ImagesResourcesManager.getImage("icons/SMALL/CANCEL_SMALL.png");
				}
				if (pReceived.getLuPaymentStatut().getPaymentStatutId().equals(30L)) {
					return ImagesResourcesManager.getImage("icons/SMALL/ERROR_SMALL.png");
				}
				if (pReceived.isAllPaid()) {
					if (secure) {
						return ImagesResourcesManager.getImage("icons/SMALL/GREEN_LED_SMALL.png");
					}
					return ImagesResourcesManager.getImage("icons/SMALL/STOP_SMALL.png");
				}
				// Reached only for payments that are not fully paid. A remaining amount that is
				// not zero and differs from the full amount marks a partly used payment.
				if ((pReceived.getMontantPayment() != pReceived.getAmountRemaining())
						&& (pReceived.getAmountRemaining() != 0.0D))
				{
					if (secure) {
						logger.debug("##################### Payments not fully used but secure");
						return ImagesResourcesManager.getImage("icons/SMALL/TRUE_SMALL.png");
					}
					logger.debug("##################### Payment linked to an order but not fully used and not secure");
					return ImagesResourcesManager.getImage("icons/SMALL/PAYMENT_USED_NOT_SECURE_SMALL.png");
				}
				// A secure payment with no payment maps gets the green light.
				if ((pReceived.getOmPaymentMaps().size() == 0) && (secure))
				{
					logger.debug("##################### Payment not linked to any order but secure");
					return ImagesResourcesManager.getImage("icons/SMALL/ROUND_GREEN_LIGHT_SMALL.png");
				}
				// All other cases get the work-in-progress icon, for instance an unsecured payment
				// with no maps.
				return ImagesResourcesManager.getImage("icons/SMALL/WIP_SMALL.png");
			}
			catch (FetchException e)
			{
				// After the error is logged, control falls into the default branch and no image is
				// returned.
				logger.error("", e);
			}

		default:
			break;
		}
		return null;
	}

	protected Color getBackground(Object element)
	{
                // Turns the call count into a row index. With 8 columns, calls 0 to 7 give 0 and
                // call 8 gives 1, which flips the stripe colour once for each new row.
                int tmpModulo = compteur / getColumnDescriptor().getTotalColumn();
                if (tmpModulo > modulo)
                {
                        modulo = tmpModulo;
                        // When the colour is still null, the flip sets it to white.
                        old = old == white ? blue : white;
                }
		
		List<OmPaymentReceivedClient> records = new ArrayList<>();
		try
		{
			// A fetch failure leaves the list empty, so no element matches a first record.
			records = ((OmGroupDepositClient)tableViewer.getInput()).getOmPaymentReceiveds();
		}
		catch (FetchException e)
		{
			logger.error("",e);
		}
		OmPaymentReceivedClient firstRecord = records.isEmpty() ? null : records.get(0);
		// Every cell of the first record gets blue, so striping restarts from the top whenever the
		// table is painted again.
		if( element.equals(firstRecord) ){
			old = blue;
		}
		// Incremented after the colour is chosen, so the count read at the top equals the number
		// of cells already coloured.
		compteur++;
		return old;
	}

	protected Color getForeground(Object element)
	{

		return null;
	}

	protected Font getFont(Object element)
	{

		return null;
	}

}

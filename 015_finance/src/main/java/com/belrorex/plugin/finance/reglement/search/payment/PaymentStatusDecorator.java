/*
 * Renders the status column of the payment search. For each OmPaymentReceivedClient row, getImage
 * picks an icon and getText returns a one-character code. Both check cancellation, whether the
 * payment is fully paid, and whether it is secure. Secure means the bank operation is not the
 * default id and the operation date plus the payment mode's securedAfter days has been reached. A
 * FetchException is logged and gives a null image or empty text.
 */
package com.belrorex.plugin.finance.reglement.search.payment;

import com.belrorex.common.images.utils.ImagesResourcesManager;
import com.belrorex.common.treetools.TreeListObjectViewerColorAdapter;
import com.belrorex.data.factory.ParameterPool;
import com.belrorex.data.om.OmPaymentReceivedClient;
import com.belrorex.service.exception.FetchException;
import com.belrorex.utils.luParams.IDefaultParams;

import java.util.Calendar;
import java.util.Date;

import org.apache.log4j.Logger;
import org.eclipse.swt.graphics.Image;

public class PaymentStatusDecorator extends TreeListObjectViewerColorAdapter
{

	private final Logger	logger	= Logger.getLogger(getClass());

	@Override
	public Image getImage (Object element)
	{
		// The cast is unchecked, so any element that is not a payment row throws
		// ClassCastException.
		OmPaymentReceivedClient pReceived = (OmPaymentReceivedClient) element;
		try
		{
			// The check date is the operation date plus securedAfter. For example,
			// securedAfter 3 on an operation dated the 10th gives the 13th. A null count
			// counts as 0.
			Integer nbDays = pReceived.getLuPaymentMode().getSecuredAfter();
			if (nbDays == null)
				nbDays = 0;
			
			Calendar currentDate = Calendar.getInstance();
			currentDate.setTime(new Date());
			Calendar validDate = Calendar.getInstance();
			validDate.setTime(pReceived.getOmBankOperation().getOperationDate());
			validDate.add(Calendar.DATE, nbDays);
			
			// Secure needs both conditions: a bank operation other than
			// IDefaultParams.BDD_DEFAULT_LONG_ID, and a check date before or equal to now.
			boolean secure = !pReceived.getOmBankOperation().getBankOperationId().equals(IDefaultParams.BDD_DEFAULT_LONG_ID) && (
					validDate.before(currentDate) || validDate.equals(currentDate));
			// Cancellation is tested first, so a cancelled payment shows the cancel icon whatever
			// its paid or secure state.
			if (pReceived.getLuPaymentStatut().getPaymentStatutId().equals(ParameterPool.getInstance().getLongParam("all.id.paymentStatus.cancel")))
				return ImagesResourcesManager.getImage("icons/SMALL/CANCEL_SMALL.png");
			// A fully paid payment shows green when secure and stop otherwise. Otherwise it counts
			// as partly used when amountRemaining differs from montantPayment and is non-zero,
			// e.g. 100 paid with 40 left. It counts as unlinked otherwise, e.g. 100 with 100 left.
			if (pReceived.isAllPaid())
				if (secure)
					return ImagesResourcesManager.getImage("icons/SMALL/GREEN_LED_SMALL.png");
				else
					return ImagesResourcesManager.getImage("icons/SMALL/STOP_SMALL.png");
			else
				if (pReceived.getMontantPayment() != pReceived.getAmountRemaining() && pReceived.getAmountRemaining() != 0)
					if (secure)
					{
						logger.debug("##################### Payments not fully used but secure");
						return ImagesResourcesManager.getImage("icons/SMALL/TRUE_SMALL.png");
					}
					else
					{

						logger.debug("##################### Payment linked to an order but not fully used and not secure");
						return ImagesResourcesManager.getImage("icons/SMALL/PAYMENT_USED_NOT_SECURE_SMALL.png");					
					}
				else
					if (secure)
					{

						logger.debug("##################### Payment not linked to any order but secure");
						return ImagesResourcesManager.getImage("icons/SMALL/ROUND_GREEN_LIGHT_SMALL.png");
					}
					else
						return ImagesResourcesManager.getImage("icons/SMALL/WIP_SMALL.png");
			
		}
		catch (FetchException e)
		{
			logger.error("", e);
			return null;
		}
	}

	@Override
	public String getText (Object element)
	{
		OmPaymentReceivedClient pReceived = (OmPaymentReceivedClient) element;
		// This parse happens outside the try, so a non-numeric cancel parameter throws
		// NumberFormatException to the caller rather than reaching the handler.
		long pStatusCancel = Long.parseLong(ParameterPool.getInstance().getStringParam("all.id.paymentStatus.cancel"));
		try
		{
			// The codes are "4" for cancelled, "3" for not fully paid, then "1" or "2" by
			// security. Unlike getImage, a payment that is not fully paid is not split by security
			// here.
			if (pReceived.getLuPaymentStatut().getPaymentStatutId().equals(pStatusCancel))
				return "4";
		
			if (!pReceived.isAllPaid())
				return "3";		
					
			// Here the test runs the other way: instead of adding securedAfter to the operation
			// date, it subtracts it from now.
			Integer nbDays = pReceived.getLuPaymentMode().getSecuredAfter();
			if (nbDays == null)
				nbDays = 0;
			else
				nbDays = -nbDays;
			
			Calendar validDate = Calendar.getInstance();
			validDate.setTime(new Date());
			validDate.add(Calendar.DATE, nbDays);

			Calendar opDate = Calendar.getInstance();
			opDate.setTime(pReceived.getOmBankOperation().getOperationDate());
			
			// Example: securedAfter 3 on the 13th gives a limit of the 10th at the current time.
			// An operation on the 9th is before it and gives "2"; one on the 11th gives "1". Any
			// row on the default bank operation id also gives "1".
			if (pReceived.getOmBankOperation().getBankOperationId().equals(IDefaultParams.BDD_DEFAULT_LONG_ID) || 
					!opDate.before(validDate))
				return "1";
			else
				return "2";
		}
		catch (FetchException e)
		{
			logger.error("", e);
			return "";
		}
	}
}

/*
 * Records a product return request and mails customer service about it. newGui builds a fresh
 * ReturnRequestGui on every call. save stores the return with the current system user and the
 * generic pool tag. sendEmail then builds a message from the saved return, its order and the
 * customer, and sends it to the address stored under the bo.mail.serviceclient parameter.
 */
package com.belrorex.plugin.ccare.dialog;

import com.belrorex.common.context.UserContextSGS;
import com.belrorex.common.dirtytools.BelrorexDialog;
import com.belrorex.common.dirtytools.IGuiBelrorex;
import com.belrorex.data.factory.OmFactory;
import com.belrorex.data.factory.ParameterPool;
import com.belrorex.data.om.OmOrderReturnClient;
import com.belrorex.data.om.OmOrderReturnDetailClient;
import com.belrorex.data.pool.ClientPoolTagger;
import com.belrorex.interfaces.IClient;
import com.belrorex.plugin.ccare.dialog.gui.ReturnRequestGui;
import com.belrorex.plugin.scheduler.model.MailerFactory;
import com.belrorex.service.exception.FetchException;

import org.apache.log4j.Logger;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Shell;

/**
 * Popup used to request a product return 
 */
public class ReturnRequestDialog extends BelrorexDialog {

	private final Logger logger = Logger.getLogger(getClass().getCanonicalName());
	
	public ReturnRequestDialog(Shell parentShell) {
		super(parentShell, SWT.DIALOG_TRIM | SWT.APPLICATION_MODAL);
		setMinSizePoint(new Point(800, 400));
	}

	@Override
	public IGuiBelrorex newGui() throws IllegalAccessException {
		return new ReturnRequestGui();
	}

	@Override
	public IClient save(IClient daoToSave) {
		// Stays null when daoToSave is not an order return, and in that case it is what save
		// returns.
		OmOrderReturnClient oReturn = null;
		if (daoToSave instanceof OmOrderReturnClient) {
			oReturn = (OmOrderReturnClient) daoToSave;
			oReturn = OmFactory.getInstance().saveOmOrderReturn(oReturn, 
					UserContextSGS.getInstance().getSystemUserId(), 1, ClientPoolTagger.getInstance().getGenericTag());
		}
		// The mail is attempted only after the save; a FetchException while building it is logged,
		// and the saved return is still returned.
		try {
			sendEmail(oReturn);
		} catch (FetchException e) {
			logger.error("", e);
		}
		return oReturn;
	}

	/**
	 * Send an email to the customer service address with all the information
	 * @param oReturn
	 * @throws FetchException
	 */
	private void sendEmail(OmOrderReturnClient oReturn) throws FetchException {
		// The dialog's current selection must be a return detail; walking from it to the order
		// detail and then the order can throw FetchException.
		OmOrderReturnDetailClient rDetail = (OmOrderReturnDetailClient) getSelection();
		long orderId = rDetail.getOmOrderDetail().getOmOrder().getOrderId();

		// The recipient is read from the parameter pool, not from the return.
		String emailTo = ParameterPool.getInstance().getStringParam("bo.mail.serviceclient");
		// Body lines give the requesting user's name, the return id, the order document reference,
		// the customer id and name, and the return description as the reason.
		String msg = 
				new StringBuilder(String.valueOf(UserContextSGS.getInstance().getSystemUser().getFirstName())).append(" ").append(UserContextSGS.getInstance().getSystemUser().getLastName()).append(" has requested a product return.\n")
				.append("Return Id: ").append(oReturn.getOrderReturnId()).append("\n")
				.append("OrderId: ").append(oReturn.getOmOrder().getDocRef()).append("\n")
				.append("Customer Id: ").append(oReturn.getOmOrder().getCustAccountBusiness().getAccountId()).append("\n")
				.append("Customer: ").append(oReturn.getOmOrder().getCustAccountBusiness().getName()).append("\n")
				.append("Reason is:\n").append(oReturn.getDescription()).append("\n").toString();
		// Subject is "New product return Request : " followed by the order document reference and
		// the customer name.
		MailerFactory.createMailer()
		.createMail(emailTo,
				null, null,
				new StringBuilder("New product return Request : ").append(oReturn.getOmOrder().getDocRef()).append(" ").append(oReturn.getOmOrder().getCustAccountBusiness().getName()).toString(),
				msg, false, true, null);
	}

}

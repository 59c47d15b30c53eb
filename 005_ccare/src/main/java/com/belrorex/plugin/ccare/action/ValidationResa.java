/*
 * Validates reservations in SENT status. It loads every reservation sharing the first selection's
 * supplier reference and asks ResaValidationDialog for a reservation number and valid date. Each
 * reservation from the dialog is set to RESERVED and saved. A customer event describing the
 * reservation is then linked to the reservation, which is saved again. Finally, one confirmation
 * mail per reservation goes to the employee who created it. Multi-selection is allowed only when
 * all selected reservations are SENT and share one supplier reference.
 */
package com.belrorex.plugin.ccare.action;

import com.belrorex.app.IReservationStatus;
import com.belrorex.common.action.ext.ViewerActionAbstract;
import com.belrorex.common.context.UserContextSGS;
import com.belrorex.data.cust.CustEventClient;
import com.belrorex.data.factory.CustFactory;
import com.belrorex.data.factory.LuFactory;
import com.belrorex.data.factory.OmFactory;
import com.belrorex.data.factory.ParameterPool;
import com.belrorex.data.om.OmOrderClient;
import com.belrorex.data.om.OmOrderReservationClient;
import com.belrorex.data.pool.ClientPoolTagger;
import com.belrorex.interfaces.IClient;
import com.belrorex.plugin.ccare.dialog.ResaValidationDialog;
import com.belrorex.plugin.scheduler.model.MailerFactory;
import com.belrorex.service.exception.FetchException;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.log4j.Logger;
import org.eclipse.jface.dialogs.Dialog;

public class ValidationResa extends ViewerActionAbstract
{
	private final Logger logger = Logger.getLogger(this.getClass().getCanonicalName());

	public static final String ID = ValidationResa.class.getCanonicalName();
	private List<Class> selectables;

	public ValidationResa()
	{
		super(ID);
	}

	protected void exec()
	{

		List<IClient> clients = getSelectedClients();

		// Unlike the modify action, the whole group with the same supplier reference goes to the
		// dialog, without asking to narrow it to the selection.
		OmOrderReservationClient resa = (OmOrderReservationClient) clients.get(0);

		String tmpResaNum = resa.getSupplierReservationRef();
		List<IClient> resas = new ArrayList<IClient>();

		resas.addAll(OmFactory.getInstance().loadOmOrderReservation4SupplierResaRef(tmpResaNum,
						ClientPoolTagger.getInstance().getGenericTag()));

		ResaValidationDialog dlg = new ResaValidationDialog(getShell(), resas);

		if(dlg.open() == Dialog.CANCEL)
		{
			return;
		}

		for(IClient client : dlg.getResas())
		{
			resa = (OmOrderReservationClient) client;

			resa.setSupplierReservationRef(dlg.getReservationNumber());
			resa.setValidDate(dlg.getValidDate());
			resa.setLuOrderReservationStatut(LuFactory.getInstance().loadLuOrderReservationStatut(
							IReservationStatus.RESERVED, ClientPoolTagger.getInstance().getGenericTag()));

			resa.setLastStatutDate(new Date());

			// This first save stores the new status before the event is built.
			OmFactory.getInstance().saveOmOrderReservation(resa,
							UserContextSGS.getInstance().getSystemUserId(), 0,
							ClientPoolTagger.getInstance().getGenericTag());

			// create event on current customers
			CustEventClient event = CustFactory.getInstance().createVolatileCustEventClient();
			event.setEmpUserOwner(UserContextSGS.getInstance().getSystemUser());
			event.setLuEventType(LuFactory.getInstance().getCommentOrderIssueEventType());
			event.setName("Order Reservation");

			try
			{
				String description = "A product reservation has been done.\n Supplier: "
								+ resa.getCatSupplier().getName() + "\n Reservation ref: "
								+ resa.getSupplierReservationRef() + "\n";
				description += "Manuf Ref:"
								+ resa.getCatProductLocal().getCatProduct().getManufacturerRef() + "\n";
				description += "Quantity:" + resa.getQuantity();

				// The order is reloaded to reach its project container, from which the event takes
				// its project and that project's account.
				OmOrderClient order = OmFactory.getInstance().loadOmOrder(resa.getOmOrder().getOrderId(),
								ClientPoolTagger.getInstance().getGenericTag());

				event.setDescription(description);
				event.setOmOrder(order);
				event.setCustProject(order.getOmProjectContainer().getCustProject());
				event.setCustAccount(order.getOmProjectContainer().getCustProject().getCustAccount());
				event.setCustContact(resa.getOmOrder().getCustContact());

				// The saved event returned by the factory replaces the local object, so the link
				// made below refers to it when saving succeeds.
				event = CustFactory.getInstance().saveCustEvent(event,
								UserContextSGS.getInstance().getSystemUserId(), 0,
								ClientPoolTagger.getInstance().getGenericTag());

			}
			catch(Exception e)
			{
				// If the description, order lookup or save throws, the error is only logged, and
				// the reservation is still linked to the event object as it stands and saved.
				logger.error("", e);
			}

			resa.setCustEvent(event);

			// A second save stores the event link.
			OmFactory.getInstance().saveOmOrderReservation(resa,
							UserContextSGS.getInstance().getSystemUserId(), 0,
							ClientPoolTagger.getInstance().getGenericTag());

		}

		String msg = "Your product reservation for order : ";

		// Mails are sent only after every reservation has been saved. A fetch failure skips the
		// mail for that reservation only.
		for(IClient client : dlg.getResas())
		{
			try
			{
				resa = (OmOrderReservationClient) client;

				msg = "Your product reservation for order : " + resa.getOmOrder().getDocRef() + " has been done!\n";
				msg += "Product Ref: "
								+ resa.getCatProductLocal().getCatProduct().getManufacturerRef() + "\n";
				msg += "Quantity: " + resa.getQuantity() + "\n";
				msg += "Reservation number: " + resa.getSupplierReservationRef() + "\n\n";
				msg += "Supplier: " + resa.getCatSupplier().getName() + "\n\n";

				msg += "Le Service Achat";

				String emailTo = resa.getCreatedByEmp().getWorkEmail();

				if(ParameterPool.getInstance().getBooleanParam("all.wss.runningtest"))
				{
					emailTo = ParameterPool.getInstance().getStringParam("www.mail.it");
				}


				MailerFactory.createMailer().createMail(emailTo, null, null,
								"Product Reservation Confirmation", msg, false, true, null);
			}
			catch(FetchException e)
			{
				logger.error("", e);
			}
		}
	}

	public boolean canEnableAction(IClient selectedClient)
	{
		OmOrderReservationClient resa = (OmOrderReservationClient) selectedClient;
		try
		{
			// Enabled only for SENT reservations; if the status cannot be fetched, the entry stays
			// enabled.
			if(resa.getLuOrderReservationStatut().getOrderReservationStatutId().equals(IReservationStatus.SENT))
			{
				return true;
			}
			return false;
		}

		catch(FetchException e)
		{
			logger.error("", e);
		}

		return true;

	}

	@Override
	public boolean isMultiSelectionAllowed()
	{
		boolean value = true;

		String tmpResaNum = null;
		OmOrderReservationClient resa;

		try
		{
			// Example: two SENT reservations with reference R1 are allowed, while R1 with R2, or
			// any non-SENT selection, makes the result false.
			for(IClient client : getSelectedClients())
			{
				resa = (OmOrderReservationClient) client;
				if(!resa.getLuOrderReservationStatut().getOrderReservationStatutId().equals(IReservationStatus.SENT))
				{
					value = false;
					break;
				}

				else
				{
					if(tmpResaNum == null)
					{
						tmpResaNum = resa.getSupplierReservationRef();
					}
					else
					{
						if(!resa.getSupplierReservationRef().equals(tmpResaNum))
						{
							value = false;
							break;
						}
					}
				}
			}
		}

		catch(FetchException e)
		{
			// After a fetch failure the result stays at what was reached so far, which is true
			// when no mismatch was seen yet.
			logger.error("", e);
		}
		return value;
	}

	public List<Class> getSelectableCandidateClasses()
	{
		if(this.selectables == null)
		{
			this.selectables = new ArrayList<Class>();
			this.selectables.add(OmOrderReservationClient.class);
		}

		return this.selectables;
	}

	public String getMenuLabel()
	{
		return "Validate";
	}

	public String getImageString()
	{
		return "icons/SMALL/VALIDATE_SMALL.png";
	}

	@Override
	public boolean isDirtyControled()
	{
		return false;
	}
}

/*
 * Lets the user change the supplier reference and valid date of reservations already in RESERVED
 * status. It gathers every reservation sharing the first selection's supplier reference and may
 * narrow them to the selection. ResaValidationDialog collects the new values, and each reservation
 * the dialog returns is updated and saved under the generic tag by the system user.
 * Multi-selection is allowed only when all selected reservations are RESERVED and share one
 * supplier reference.
 */
package com.belrorex.plugin.ccare.action;

import com.belrorex.app.IReservationStatus;
import com.belrorex.common.action.ext.ViewerActionAbstract;
import com.belrorex.common.context.UserContextSGS;
import com.belrorex.data.factory.LuFactory;
import com.belrorex.data.factory.OmFactory;
import com.belrorex.data.om.OmOrderReservationClient;
import com.belrorex.data.pool.ClientPoolTagger;
import com.belrorex.interfaces.IClient;
import com.belrorex.plugin.ccare.dialog.ResaValidationDialog;
import com.belrorex.service.exception.FetchException;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.log4j.Logger;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.MessageDialog;

public class UpdateValidationResa extends ViewerActionAbstract
{
	private final Logger logger = Logger.getLogger(this.getClass().getCanonicalName());

	public static final String ID = UpdateValidationResa.class.getCanonicalName();
	private List<Class> selectables;
	private String menuLabel;

	public UpdateValidationResa()
	{
		super(ID);
	}

	protected void exec()
	{
		List<IClient> clients = getSelectedClients();

		// Only the first selection's supplier reference is used to look up the group.
		OmOrderReservationClient resa = (OmOrderReservationClient) clients.get(0);

		String tmpResaNum = resa.getSupplierReservationRef();
		List<IClient> resas = new ArrayList<IClient>();

		resas.addAll(OmFactory.getInstance().loadOmOrderReservation4SupplierResaRef(tmpResaNum,
						ClientPoolTagger.getInstance().getGenericTag()));

		// Example: one reservation is selected but three share its supplier reference. The user is
		// asked, and yes keeps only the one selected while no keeps all three.
		if(clients.size() < resas.size())
		{
			boolean answer = MessageDialog
							.openQuestion(
											getShell(),
											"Attention !",
											"It seems there is more reservations\n with the same Supplier reservation number.\n Would you like to apply modifications only on this selected reservation ?");

			if(answer)
			{
				resas = getSelectedClients();
			}
		}

		ResaValidationDialog dlg = new ResaValidationDialog(getShell(), resas);

		// Cancelling the dialog leaves every reservation untouched.
		if(dlg.open() == Dialog.CANCEL)
		{
			return;
		}

		for(IClient client : dlg.getResas())
		{
			resa = (OmOrderReservationClient) client;

			resa.setSupplierReservationRef(dlg.getReservationNumber());
			resa.setValidDate(dlg.getValidDate());
			// The status is set to RESERVED again and the status date is refreshed to now even
			// though the reservation was already reserved.
			resa.setLuOrderReservationStatut(LuFactory.getInstance().loadLuOrderReservationStatut(
							IReservationStatus.RESERVED, ClientPoolTagger.getInstance().getGenericTag()));

			resa.setLastStatutDate(new Date());

			OmFactory.getInstance().saveOmOrderReservation(resa,
							UserContextSGS.getInstance().getSystemUserId(), 0,
							ClientPoolTagger.getInstance().getGenericTag());

		}
	}

	public boolean canEnableAction(IClient selectedClient)
	{
		OmOrderReservationClient resa = (OmOrderReservationClient) selectedClient;
		try
		{
			// Enabled only for RESERVED reservations; if the status cannot be fetched, the entry
			// stays enabled.
			if(resa.getLuOrderReservationStatut().getOrderReservationStatutId().equals(IReservationStatus.RESERVED))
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
		return "Mofify Validation";
	}

	public String getImageString()
	{
		return "icons/SMALL/VALIDATE_SMALL.png";
	}

	@Override
	public boolean isMultiSelectionAllowed()
	{
		boolean value = true;

		String resaRef = null;
		OmOrderReservationClient resa;
		try
		{
			// Example: selections with references A, A, B fail on the third, so the result is
			// false. A selection that is not RESERVED fails at once.
			for(IClient client : getSelectedClients())
			{
				resa = (OmOrderReservationClient) client;
				if(!resa.getLuOrderReservationStatut().getOrderReservationStatutId()
								.equals(IReservationStatus.RESERVED))
				{
					value = false;
					break;
				}
				else
				{
					if(resaRef == null)
					{
						resaRef = resa.getSupplierReservationRef();
					}
					else
					{
						if(!resa.getSupplierReservationRef().equals(resaRef))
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
			// On a fetch failure the result stays whatever was reached before it, which is true if
			// no mismatch was found yet.
			logger.error("", e);
		}

		return value;
	}

	@Override
	public boolean isDirtyControled()
	{
		return false;
	}
}

/*
 * Lets the user change the supplier, quantity and description of one reservation in a dialog and
 * then saves it. canEnableAction withholds the action for reservations in ORDERED, RESERVED or
 * SENT status. The new values are written onto the selected object itself, which is then saved
 * under the pool's generic tag.
 */
package com.belrorex.plugin.ccare.action;

import com.belrorex.app.IReservationStatus;
import com.belrorex.common.action.ext.ViewerActionAbstract;
import com.belrorex.common.context.UserContextSGS;
import com.belrorex.data.factory.OmFactory;
import com.belrorex.data.om.OmOrderReservationClient;
import com.belrorex.data.pool.ClientPoolTagger;
import com.belrorex.interfaces.IClient;
import com.belrorex.plugin.ccare.dialog.ResaEditDialog;
import com.belrorex.service.exception.FetchException;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

public class EditResa extends ViewerActionAbstract
{
	private final Logger logger = Logger.getLogger(this.getClass().getCanonicalName());

	public static final String ID = EditResa.class.getCanonicalName();

	private List<Class> selectables;

	public EditResa()
	{
		super(ID);
	}

	@Override
	protected void exec()
	{
		IClient client;
		OmOrderReservationClient resa;
		List<IClient> selectedClients;

		selectedClients = this.getSelectedClients();
		client = selectedClients.get(0);

		resa = (OmOrderReservationClient) client;

		ResaEditDialog dlg = new ResaEditDialog(this.getShell(), resa);
		// If the user cancels, the method returns before any field is changed, so the reservation
		// keeps its values.
		if(dlg.open() == ResaEditDialog.CANCEL)
			return;

		resa.setCatSupplier(dlg.getSupplier());
		// The dialog returns the quantity as text, and parseLong turns "12" into 12; a non-numeric
		// string makes it throw NumberFormatException before the save.
		resa.setQuantity(Long.parseLong(dlg.getQuantity()));
		resa.setDescription(dlg.getDescription());

		// Saves with the system user id, a flag of 0 and the generic tag.
		OmFactory.getInstance().saveOmOrderReservation(resa, UserContextSGS.getInstance().getSystemUserId(), 0, ClientPoolTagger.getInstance().getGenericTag());
	}

	@Override
	public boolean canEnableAction(IClient selectedClient)
	{
		OmOrderReservationClient resa;

		resa = (OmOrderReservationClient) selectedClient;
		try
		{
			// Each of the three blocked statuses returns false, and any other status reaches the
			// final true.
			if(resa.getLuOrderReservationStatut().getOrderReservationStatutId().equals(IReservationStatus.ORDERED))
				return false;
			if(resa.getLuOrderReservationStatut().getOrderReservationStatutId().equals(IReservationStatus.RESERVED))
				return false;
			if(resa.getLuOrderReservationStatut().getOrderReservationStatutId().equals(IReservationStatus.SENT))
				return false;
		}
		catch (FetchException e)
		{
			this.logger.error("", e);
		}

		return true;
	}

	@Override
	public List<Class> getSelectableCandidateClasses()
	{
		// The list is created lazily on the first call and kept for later calls.
		if(this.selectables == null)
		{								
			this.selectables = new ArrayList<Class>();
			this.selectables.add(OmOrderReservationClient.class);
		}

		return this.selectables;
	}

	@Override
	public String getMenuLabel()
	{
		return "Edit";
	}

	@Override
	public String getImageString()
	{
		return "icons/SMALL/EDIT_SMALL.png";
	}

	@Override
	public boolean isMultiSelectionAllowed()
	{
		return false;
	}

	@Override
	public boolean isDirtyControled()
	{
		return false;
	}
}

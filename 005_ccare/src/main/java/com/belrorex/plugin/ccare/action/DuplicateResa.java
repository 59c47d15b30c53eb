/*
 * Copies one reservation into a new one after the user confirms. The copy shares the source's
 * order, local product and supplier and takes its quantity. It starts in ON_GOING status with the
 * current time as its status date, and its description names the source reservation id. The status
 * lookup and the save use the pool's generic tag instead of this action's client tag.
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
import com.belrorex.service.exception.FetchException;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.log4j.Logger;
import org.eclipse.jface.dialogs.MessageDialog;

public class DuplicateResa extends ViewerActionAbstract
{
	private final Logger logger = Logger.getLogger(this.getClass().getCanonicalName());

	public static final String ID = DuplicateResa.class.getCanonicalName();

	private List<Class> selectables;

	public DuplicateResa()
	{
		super(ID);
	}

	@Override
	protected void exec()
	{
		OmOrderReservationClient resa;
		IClient client;
		List<IClient> selectedClients;
		OmOrderReservationClient newResa;

		selectedClients = this.getSelectedClients();
		client = selectedClients.get(0);

		resa = (OmOrderReservationClient) client;

		// If the user declines, the whole body is skipped and nothing is created.
		boolean answer = MessageDialog.openConfirm(this.getShell(), "Warning", "Do you really want to duplicate this reservation ?");
		if(answer)
		{
			try
			{
				// The factory builds the new reservation from the source's order, local product
				// and supplier; the remaining fields are set on the lines below.
				newResa =  OmFactory.getInstance().createVolatileOmOrderReservationClient(resa.getOmOrder(), resa.getCatProductLocal(), resa.getCatSupplier());
				newResa.setLuOrderReservationStatut(LuFactory.getInstance().loadLuOrderReservationStatut(IReservationStatus.ON_GOING, ClientPoolTagger.getInstance().getGenericTag()));
				newResa.setLastStatutDate(new Date());
				newResa.setQuantity(resa.getQuantity());
				// A source with id 42 gives the description "Duplicate from reservation Id: 42";
				// the source's own description is not copied.
				newResa.setDescription("Duplicate from reservation Id: " + resa.getOrderReservationId());

				// Saves with a flag of 0 and the generic tag, the same pair EditResa uses.
				OmFactory.getInstance().saveOmOrderReservation(newResa, UserContextSGS.getInstance().getSystemUserId(), 0, ClientPoolTagger.getInstance().getGenericTag());
			}
			catch (FetchException e)
			{
				this.logger.error("", e);
			}
		}
	}

	@Override
	public boolean canEnableAction(IClient selectedClient)
	{
		// Always true, so any reservation can be duplicated whatever its status.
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
		return "Duplicate";
	}

	@Override
	public String getImageString()
	{
		return "icons/SMALL/DUPLICATE_SMALL.png";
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

/*
 * Turns one cancellation request into a new return request and then closes the cancellation. exec
 * reloads the selected cancellation by id and creates a new return with the same description,
 * order and replacement order id. It adds one return detail per cancellation detail, copying the
 * order line, description and quantity. It then saves the return, marks the cancellation CLOSED
 * and saves that too. canEnableAction offers the action only for cancellations in CCARE or
 * ACCOUNTING status.
 */
package com.belrorex.plugin.ccare.action;

import com.belrorex.app.ICancellationStatus;
import com.belrorex.common.action.ext.ViewerActionAbstract;
import com.belrorex.common.context.UserContextSGS;
import com.belrorex.data.factory.LuFactory;
import com.belrorex.data.factory.OmFactory;
import com.belrorex.data.lu.LuOrderCancellationStatutClient;
import com.belrorex.data.om.OmOrderCancellationClient;
import com.belrorex.data.om.OmOrderCancellationDetailClient;
import com.belrorex.data.om.OmOrderReturnClient;
import com.belrorex.data.om.OmOrderReturnDetailClient;
import com.belrorex.interfaces.IClient;
import com.belrorex.service.exception.FetchException;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

public class ConvertCancellation2Return extends ViewerActionAbstract
{
	private final Logger logger = Logger.getLogger(this.getClass().getCanonicalName());

	public static final String ID = ConvertCancellation2Return.class.getCanonicalName();

	private List<Class> selectables = new ArrayList<Class>();
	
	public ConvertCancellation2Return()
	{
		super(ID);
	}

	@Override
	protected void exec()
	{
		OmOrderCancellationClient oCancellation;
		List<IClient> selectedClients;
		List<OmOrderCancellationDetailClient> cDetails;

		selectedClients = this.getSelectedClients();
		oCancellation = (OmOrderCancellationClient) selectedClients.get(0);
		// Reloads the cancellation by id so the fields and details copied below come from the
		// factory rather than from the object held by the selection; this call sits outside the
		// try, so only FetchExceptions from later calls are caught.
		oCancellation = OmFactory.getInstance().loadOmOrderCancellation(oCancellation.getOrderCancellationId(), this.getClientTag());

		try
		{
			cDetails = oCancellation.getOmOrderCancellationDetails(this.getClientTag());
			// The return is created through the factory under the same client tag and only filled
			// in here; the saveOmOrderReturn call below stores it.
			OmOrderReturnClient splitReturn = OmFactory.getInstance().createVolatileOmOrderReturnClient(this.getClientTag());
			splitReturn.setDescription(oCancellation.getDescription());
			splitReturn.setOmOrder(oCancellation.getOmOrder());
			splitReturn.setReplacementOrderId(oCancellation.getReplacementOrderId());

			// Each cancellation detail gives exactly one return detail: a cancellation with lines
			// of quantity 2 and 5 yields a return with two lines of 2 and 5, and an empty detail
			// list still yields a saved return with no lines.
			for(OmOrderCancellationDetailClient cDetail: cDetails)
			{
				OmOrderReturnDetailClient splitRDetail = OmFactory.getInstance().createVolatileOmOrderReturnDetailClient(splitReturn, cDetail.getOmOrderDetail(), this.getClientTag());
				splitRDetail.setDescription(cDetail.getDescription());
				splitRDetail.setQuantity(cDetail.getQuantity());
				splitReturn.addOmOrderReturnDetail(splitRDetail);
			}
			// The return is saved first, so a failed save leaves the cancellation open to be
			// converted again; the cancellation is closed only once its return exists.
			OmFactory.getInstance().saveOmOrderReturn(splitReturn, UserContextSGS.getInstance().getSystemUserId(), 1, this.getClientTag());

			// Setting CLOSED takes the cancellation out of CCARE and ACCOUNTING, so
			// canEnableAction stops offering the conversion for it afterwards.
			LuOrderCancellationStatutClient value = LuFactory.getInstance().loadLuOrderCancellationStatut(ICancellationStatus.CLOSED, this.getClientTag());
			oCancellation.setLuOrderCancellationStatut(value);
			
			OmFactory.getInstance().saveOmOrderCancellation(oCancellation, UserContextSGS.getInstance().getSystemUserId(), 1, this.getClientTag());
		}
		catch (FetchException e)
		{
			// A FetchException is only logged, and the user sees no message.
			this.logger.error("", e);
		}				
	}

	@Override
	public boolean canEnableAction(IClient selectedClient)
	{
		OmOrderCancellationClient or;
		
		if(selectedClient instanceof OmOrderCancellationClient)
		{
			or = (OmOrderCancellationClient) selectedClient;
			
			try
			{
				// Returns true only for CCARE or ACCOUNTING; a fetch failure is logged and ends in
				// false, as does any selection that is not a cancellation.
				if (or.getLuOrderCancellationStatut().getOrderCancellationStatutId().equals(ICancellationStatus.CCARE) ||
					or.getLuOrderCancellationStatut().getOrderCancellationStatutId().equals(ICancellationStatus.ACCOUNTING))
					return true;
				else
					return false;
			} catch (FetchException e)
			{
				this.logger.error("", e);
			}			
		}
		
		return false;
	}

	@Override
	public List<Class> getSelectableCandidateClasses()
	{
		// Fills the list once with the cancellation class and returns the same list on later
		// calls.
		if (this.selectables.isEmpty())
		{
			this.selectables.add(OmOrderCancellationClient.class);				
		}

		return this.selectables;
	}

	@Override
	public String getMenuLabel()
	{
		return "Convert to Return";
	}

	@Override
	public String getImageString()
	{
		return "icons/SMALL/DUPLICATE_SMALL.png";
	}

	@Override
	public boolean isDirtyControled()
	{
		return false;
	}

	@Override
	public boolean isMultiSelectionAllowed()
	{
		return false;
	}
}

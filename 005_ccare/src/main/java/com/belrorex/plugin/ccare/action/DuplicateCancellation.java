/*
 * Creates a copy of a cancellation request that is in CANCELED status. exec reloads the selected
 * cancellation by id and builds a new cancellation with the same description, order and
 * replacement order id. It adds a copy of each detail with the same order line, description and
 * quantity, then saves the copy in one call. The source cancellation is read but never changed or
 * saved.
 */
package com.belrorex.plugin.ccare.action;

import com.belrorex.app.ICancellationStatus;
import com.belrorex.common.action.ext.ViewerActionAbstract;
import com.belrorex.common.context.UserContextSGS;
import com.belrorex.data.factory.OmFactory;
import com.belrorex.data.om.OmOrderCancellationClient;
import com.belrorex.data.om.OmOrderCancellationDetailClient;
import com.belrorex.interfaces.IClient;
import com.belrorex.service.exception.FetchException;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

public class DuplicateCancellation extends ViewerActionAbstract
{
	private final Logger logger = Logger.getLogger(this.getClass().getCanonicalName());

	public static final String ID = DuplicateCancellation.class.getCanonicalName();

	private List<Class> selectables = new ArrayList<Class>();
	
	public DuplicateCancellation()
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
		// The reload by id makes the details come from the factory's copy; because this line is
		// outside the try, only FetchExceptions from the calls below are caught.
		oCancellation = OmFactory.getInstance().loadOmOrderCancellation(oCancellation.getOrderCancellationId(), this.getClientTag());

		try
		{
			cDetails = oCancellation.getOmOrderCancellationDetails(this.getClientTag());
			// This method sets no status on the copy; only description, order, replacement order
			// id and details are filled in.
			OmOrderCancellationClient splitCancellation = OmFactory.getInstance().createVolatileOmOrderCancellationClient(this.getClientTag());
			splitCancellation.setDescription(oCancellation.getDescription());
			splitCancellation.setOmOrder(oCancellation.getOmOrder());
			splitCancellation.setReplacementOrderId(oCancellation.getReplacementOrderId());

			for(OmOrderCancellationDetailClient cDetail: cDetails)
			{
				// The detail is created with the new parent and the source order line, and the
				// lines below set both again along with description and quantity, so a source line
				// of quantity 3 becomes a line of quantity 3 under the copy.
				OmOrderCancellationDetailClient splitCDetail = OmFactory.getInstance().createVolatileOmOrderCancellationDetailClient(splitCancellation, cDetail.getOmOrderDetail(), this.getClientTag());
				splitCDetail.setDescription(cDetail.getDescription());
				splitCDetail.setOmOrderDetail(cDetail.getOmOrderDetail());
				splitCDetail.setOmOrderCancellation(splitCancellation);
				splitCDetail.setQuantity(cDetail.getQuantity());
				// Each copied detail is added to the copy's detail list before the single save
				// below.
				splitCancellation.addOmOrderCancellationDetail(splitCDetail);
			}
			// Saves with the system user id and a flag of 1, the same flag the return duplication
			// passes.
			OmFactory.getInstance().saveOmOrderCancellation(splitCancellation, UserContextSGS.getInstance().getSystemUserId(), 1, this.getClientTag());
		}
		catch (FetchException e)
		{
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
				// Only CANCELED qualifies; any other status, a fetch failure or a selection that
				// is not a cancellation gives false.
				if (or.getLuOrderCancellationStatut().getOrderCancellationStatutId().equals(ICancellationStatus.CANCELED))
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
		// Fills the list on the first call and reuses it afterwards.
		if (this.selectables.isEmpty())
		{
			this.selectables.add(OmOrderCancellationClient.class);				
		}

		return this.selectables;
	}

	@Override
	public String getMenuLabel()
	{
		return "Duplicate Cancellation";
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

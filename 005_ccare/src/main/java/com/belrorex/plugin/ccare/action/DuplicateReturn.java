/*
 * Creates a copy of a return request whose status is CANCELED or REFUSED. exec reloads the
 * selected return by id and builds a new return with the same description, order and replacement
 * order id. For each source detail it makes a new detail under the copy with the same order line,
 * description, error source, product-open flag and quantity. A single save then stores the copy,
 * and the source return is left unchanged.
 */
package com.belrorex.plugin.ccare.action;

import com.belrorex.app.IReturnStatus;
import com.belrorex.common.action.ext.ViewerActionAbstract;
import com.belrorex.common.context.UserContextSGS;
import com.belrorex.data.factory.OmFactory;
import com.belrorex.data.om.OmOrderReturnClient;
import com.belrorex.data.om.OmOrderReturnDetailClient;
import com.belrorex.interfaces.IClient;
import com.belrorex.service.exception.FetchException;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

public class DuplicateReturn extends ViewerActionAbstract
{
	private final Logger logger = Logger.getLogger(this.getClass().getCanonicalName());

	public static final String ID = DuplicateReturn.class.getCanonicalName();

	private List<Class> selectables = new ArrayList<Class>();
	
	public DuplicateReturn()
	{
		super(ID);
	}

	@Override
	protected void exec()
	{
		OmOrderReturnClient oReturn;
		List<IClient> selectedClients;
		List<OmOrderReturnDetailClient> rDetails;

		selectedClients = this.getSelectedClients();
		oReturn = (OmOrderReturnClient) selectedClients.get(0);
		// The reload by id makes the details come from the factory; because it sits outside the
		// try, only FetchExceptions from the calls below are caught.
		oReturn = OmFactory.getInstance().loadOmOrderReturn(oReturn.getOrderReturnId(), this.getClientTag());

		try
		{
			rDetails = oReturn.getOmOrderReturnDetails(this.getClientTag());
			OmOrderReturnClient splitReturn = OmFactory.getInstance().createVolatileOmOrderReturnClient(this.getClientTag());
			splitReturn.setDescription(oReturn.getDescription());
			splitReturn.setOmOrder(oReturn.getOmOrder());
			splitReturn.setReplacementOrderId(oReturn.getReplacementOrderId());

			for(OmOrderReturnDetailClient rDetail: rDetails)
			{
				// Each source detail gives one new detail: a source with two lines of quantity 1
				// and 4 yields a copy with two lines of 1 and 4, each keeping its error source and
				// open flag.
				OmOrderReturnDetailClient splitRDetail = OmFactory.getInstance().createVolatileOmOrderReturnDetailClient(splitReturn, rDetail.getOmOrderDetail(), this.getClientTag());
				splitRDetail.setDescription(rDetail.getDescription());
				splitRDetail.setLuOrderReturnErrorSource(rDetail.getLuOrderReturnErrorSource());
				splitRDetail.setOmOrderDetail(rDetail.getOmOrderDetail());
				// The parent and order line were already given at creation and are set again here
				// before the detail is added to the copy's list.
				splitRDetail.setOmOrderReturn(splitReturn);
				splitRDetail.setProductOpen(rDetail.isProductOpen());
				splitRDetail.setQuantity(rDetail.getQuantity());
				splitReturn.addOmOrderReturnDetail(splitRDetail);
			}

			// Saves once, with the system user id and a flag of 1.
			OmFactory.getInstance().saveOmOrderReturn(splitReturn, UserContextSGS.getInstance().getSystemUserId(), 1, this.getClientTag());
		}
		catch (FetchException e)
		{
			// The exception is only logged, and the user sees no message.
			this.logger.error("", e);
		}				
	}

	@Override
	public boolean canEnableAction(IClient selectedClient)
	{
		OmOrderReturnClient or;
		
		if(selectedClient instanceof OmOrderReturnClient)
		{
			or = (OmOrderReturnClient) selectedClient;
			
			try
			{
				// True only for CANCELED or REFUSED; a fetch failure or a selection that is not a
				// return ends in false.
				if (or.getLuOrderReturnStatut().getOrderReturnStatutId().equals(IReturnStatus.CANCELED) ||
					or.getLuOrderReturnStatut().getOrderReturnStatutId().equals(IReturnStatus.REFUSED))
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
		// Fills the list once with the return class and reuses it afterwards.
		if (this.selectables.isEmpty())
		{
			this.selectables.add(OmOrderReturnClient.class);				
		}

		return this.selectables;
	}

	@Override
	public String getMenuLabel()
	{
		return "Duplicate Return";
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

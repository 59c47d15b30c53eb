/*
 * Unlinks a return from its buy order. Run on a selected buy order detail node, it sets the parent
 * return detail, and every detail of that return, to the default buy order detail loaded by the
 * default id. It then asks the ReturnGui given to the constructor to refresh. The menu entry is
 * enabled according to the buy order id that GUI currently holds.
 */
package com.belrorex.plugin.ccare.action;

import com.belrorex.common.action.ext.ViewerActionAbstract;
import com.belrorex.common.treetools.ITreeObject;
import com.belrorex.data.factory.OmFactory;
import com.belrorex.data.om.OmBuyOrderDetailClient;
import com.belrorex.data.om.OmOrderReturnClient;
import com.belrorex.data.om.OmOrderReturnDetailClient;
import com.belrorex.interfaces.IClient;
import com.belrorex.plugin.ccare.dialog.gui.ReturnGui;
import com.belrorex.service.exception.FetchException;
import com.belrorex.utils.luParams.IDefaultParams;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

public class UnSelectBuyOrder4ReturnAction extends ViewerActionAbstract
{
	private final Logger logger = Logger.getLogger(this.getClass().getCanonicalName());
	
	public static final String ID = UnSelectBuyOrder4ReturnAction.class.getCanonicalName();
	private List<Class> selectables = new ArrayList<Class>();
	private ReturnGui gui;

	public UnSelectBuyOrder4ReturnAction()
	{
		super(ID);
		addRestrictedPerspectiveId("NONE");
	}
	
	public UnSelectBuyOrder4ReturnAction(ReturnGui _gui)
	{
		this();
		this.gui = _gui;
	}

	protected void exec()
	{
		// Multi-selection is refused, so the first node is the clicked buy order detail, and its
		// tree parent must carry an OmOrderReturnDetailClient or the cast throws.
		ITreeObject child = getSelectedNodes().get(0);
		ITreeObject parent = child.getParent();
		
		OmOrderReturnDetailClient rDetail = (OmOrderReturnDetailClient) parent.getNodeObject();
		
		
		try
		{
			//set bdd default bodetail
			OmBuyOrderDetailClient bDetailDefault = OmFactory.getInstance().loadOmBuyOrderDetail(IDefaultParams.BDD_DEFAULT_LONG_ID, getClientTag());
			rDetail.setOmBuyOrderDetail(bDetailDefault);
		
			OmOrderReturnClient oReturn = rDetail.getOmOrderReturn();
			
			for (OmOrderReturnDetailClient reDetail : oReturn.getOmOrderReturnDetails())
			{
				reDetail.setOmBuyOrderDetail(bDetailDefault);
			}
			
			this.gui.updateGuiAfterBuyOrderUnLinck();
		} catch (Exception e)
		{
			logger.error("",e);
		} 

	}

	public boolean canEnableAction(IClient selectedClient)
	{
		if (selectedClient instanceof OmBuyOrderDetailClient)
		{
			OmBuyOrderDetailClient bo = (OmBuyOrderDetailClient) selectedClient;
			
			try
			{
				// When the GUI's buy order is already the default, the action is disabled.
				// Otherwise it is enabled only for details belonging to the GUI's current buy
				// order. A fetch failure or a non-detail selection leaves it enabled.
				if (IDefaultParams.BDD_DEFAULT_LONG_ID.equals(this.gui.getOmBuyOrderId()))
				{
					return false;
				}
				
				if (IDefaultParams.BDD_DEFAULT_LONG_ID.equals(this.gui.getOmBuyOrderId()) || bo.getOmBuyOrder().getBuyOrderId().equals(this.gui.getOmBuyOrderId()))
				{
					return true;
				}
				else
				{
					return false;
				}
			} catch (FetchException e)
			{
				logger.error("",e);
				return true;
			}
		}
		return true;
	}

	public List<Class> getSelectableCandidateClasses()
	{
		// Filled once on first call, then the same list is returned.
		if (selectables.isEmpty())
		{
			selectables.add(OmBuyOrderDetailClient.class);
		}
		return selectables;
	}

	public String getMenuLabel()
	{
		return "UnSelect this record";
	}

	public String getImageString()
	{
		return null;
	}

	public boolean isDirtyControled()
	{
		return false;
	}

	public boolean isMultiSelectionAllowed()
	{
		return false;
	}

}

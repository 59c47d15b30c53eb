/*
 * Base for actions that add a line to an order shown in a viewer. exec finds the order from the
 * first selected element and asks where to place the line when a detail was selected. It then gets
 * a local product from the subclass, creates a volatile order detail and expands bundle heads.
 * Finally it re-sorts the order's lines into the viewer and marks the part dirty. Subclasses call
 * super.exec, then adjust the line they read back through getInsertedLine.
 */
package com.belrorex.plugin.order.quotation.action.ext;

import com.belrorex.common.action.ext.ViewerActionAbstract;
import com.belrorex.data.cat.CatProductLocalClient;
import com.belrorex.data.factory.LuFactory;
import com.belrorex.data.factory.OmFactory;
import com.belrorex.data.om.OmOrderClient;
import com.belrorex.data.om.OmOrderDetailClient;
import com.belrorex.enumeration.LineType;
import com.belrorex.interfaces.IClient;
import com.belrorex.service.exception.FetchException;
import com.belrorex.service.utils.ComparatorProvider;
import com.belrorex.service.utils.FactoredCode;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.log4j.Logger;
import org.eclipse.jface.dialogs.MessageDialog;

public abstract class InsertOrderDetailAction extends ViewerActionAbstract
{
	private final Logger logger = Logger.getLogger(InsertOrderDetailAction.class);
	private List<Class>	selectables					= null;
	/**
	 * Set by exec and read by subclasses after super.exec; it is null whenever exec returned
	 * before creating a line.
	 */
	protected OmOrderDetailClient	insertedLine;
	protected OmOrderClient			selectedOrder;

	public OmOrderDetailClient getInsertedLine() {
		return insertedLine;
	}

	public OmOrderClient getSelectedOrder() {
		return selectedOrder;
	}


	public InsertOrderDetailAction(String id) {
		super(id);
		addRestrictedPerspectiveId("com.belrorex.plugin.order.quotation.perspective.Perspective");
	}

	@SuppressWarnings("unchecked")
	public void exec()
	{
		try{
			// Both fields are cleared first, so a run that returns early leaves no line from an
			// earlier run for subclasses to change.
			insertedLine = null;
			selectedOrder = null;
			List<IClient> selectedClients = getSelectedClients();
			if(selectedClients == null || selectedClients.isEmpty())
			{
				return;
			}
			OmOrderDetailClient orderDetail = null;
			if(selectedClients.get(0) instanceof OmOrderClient){
				selectedOrder = (OmOrderClient)selectedClients.get(0);
			}
			else
			{
				orderDetail = (OmOrderDetailClient)selectedClients.get(0);
				selectedOrder = orderDetail.getOmOrder();
			}
			if(selectedOrder == null)
			{
				return;
			}
			// Selecting the order itself gives no reference line, so the question is skipped and
			// insertAfter stays true.
			boolean insertAfter = true;
			if(orderDetail != null){
				insertAfter =  MessageDialog.openQuestion(getShell(),"After", "Do you want to insert the new line after the selected line ?");
			}
			CatProductLocalClient prodLoc = getProductLocal();
			if(prodLoc != null)
			{
				insertedLine = OmFactory.getInstance().createVolatileOmOrderDetail(selectedOrder, orderDetail, insertAfter, prodLoc, getClientTag());
				// A bundle head gets its bundle lines through FactoredCode.insertBundleLines
				// before the lines are sorted.
				if(LineType.isBUNDLEHEAD(insertedLine.getLuLineType().getLineTypeId())){
					FactoredCode.insertBundleLines(insertedLine, getClientTag());
				}
				// The order's own list is sorted in place by line sorting, so the viewer shows the
				// new line in its position.
				List<OmOrderDetailClient> sortme = selectedOrder.getOmOrderDetails();
				Collections.sort(sortme,ComparatorProvider.omOrderDetailClientByLineSorting);
				getViewer().setInput(sortme);
				getViewer().refresh();
				if (getDirtyState() != null)
				{
					getDirtyState().dirty();
				}
			}
		}
		catch (FetchException e){
			logger.error("",e);
		}
	}
	public abstract CatProductLocalClient getProductLocal();
	
	public boolean canEnableAction(IClient selectedClient)
	{
		if(getCometPart() == null || !getCometPart().isLocking()){
			return false;
		}
		try{
			OmOrderClient order  = null;
			if(selectedClient instanceof OmOrderClient){
				order = (OmOrderClient)selectedClient;
			}
			else
			{
				order = ((OmOrderDetailClient)selectedClient).getOmOrder();
			}
			if(order == null){
				return false;
			}
			if (order.isVolatile())
			{
				return true;
			}
			// A status id above the valid quotation status disables insertion. An equal or lower
			// id, such as the valid quotation status itself, allows it.
			if(order.getCurrentStatut().getOrderStatutId() > LuFactory.getInstance().getValidQuotationStatut().getOrderStatutId()){
				return false;
			}
			return true;
		}
		catch (Exception e)
		{
			logger.error("", e);
		}
		return false;
	}

	public List<Class> getSelectableCandidateClasses()
	{
		if (selectables == null)
		{
			selectables = new ArrayList<Class>();
			selectables.add(OmOrderClient.class);
			selectables.add(OmOrderDetailClient.class);

		}
		return selectables;
	}

	public String getMenuLabel()
	{
		return "Insert OrderDetail";
	}
	
	public boolean isDirtyControled()
	{
		return false;
	}
	
	public String getImageString()
	{
		return "icons/SMALL/ZZ_SMALL.png";
	}
}

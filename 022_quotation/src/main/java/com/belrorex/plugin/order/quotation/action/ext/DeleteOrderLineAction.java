/*
 * Removes the selected order detail lines from their order once the user confirms, then refreshes
 * the viewer and marks the editor dirty. exec builds a confirmation text from every selected line.
 * On confirmation it removes each line through deleteOrderDetail, taking a bundle head's
 * components first, and renumbers the order after each removal. canEnableAction limits the action
 * to a locked part and to lines that are neither coupons nor bundle components and that are either
 * volatile or in an order whose status id is at or below the valid-quotation status id.
 */
package com.belrorex.plugin.order.quotation.action.ext;

import com.belrorex.common.action.ext.ViewerActionAbstract;
import com.belrorex.data.factory.LuFactory;
import com.belrorex.data.om.OmOrderClient;
import com.belrorex.data.om.OmOrderDetailClient;
import com.belrorex.data.pool.ClientPoolManager;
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
import org.eclipse.swt.widgets.Display;

public class DeleteOrderLineAction extends ViewerActionAbstract {
	private static final Logger logger = Logger.getLogger(DeleteOrderLineAction.class);
	public static final String ID = DeleteOrderLineAction.class.getCanonicalName();
	/**
	 * Built lazily by getSelectableCandidateClasses and reused on later calls.
	 */
	private List< Class> selectables = null;

	public DeleteOrderLineAction() {
		super(ID);
		addRestrictedPerspectiveId( "com.belrorex.plugin.order.quotation.perspective.Perspective" );
	}

	protected void exec() {
		// Collects one manufacturer reference and description per selected line; the same text is
		// written to the error log if anything fails.
		String confirm = "Are you sure you want to delete the following lines:\n";
		OmOrderDetailClient orderDetail = null;
		try {
			List< IClient> selectedLines = getSelectedClients();
			if( selectedLines == null || selectedLines.isEmpty() )
				return;
			// confirmation
			for ( IClient selectedLine : selectedLines ) {
				// Each selection is cast to an order detail, so a selection of another type throws
				// ClassCastException, which the catch at the end only logs.
				confirm += ((OmOrderDetailClient) selectedLine).getCatProductLocal().getCatProduct().getManufacturerRef() +
						" " + ((OmOrderDetailClient) selectedLine).getDescription() + "\n";
			}
			if( MessageDialog.openConfirm( Display.getDefault().getActiveShell(), "Delete Confirm", confirm ) ) {
				// Keeps the order of the last processed line, so the viewer is refreshed from that
				// order; if no line had an order, the viewer is emptied instead.
				OmOrderClient order=null;
				for ( IClient selectedLine : selectedLines ) {
					orderDetail = (OmOrderDetailClient) selectedLine;
					order=orderDetail.getOmOrder();
					// For a bundle head, the components returned by FactoredCode.getComposantOrder
					// are removed before the head itself.
					if( LineType.isBUNDLEHEAD( orderDetail.getLuLineType().getLineTypeId() ) ) {
						List< OmOrderDetailClient> composants = FactoredCode.getComposantOrder( orderDetail );
						for ( OmOrderDetailClient composant : composants ) {
							deleteOrderDetail( composant );
						}
						deleteOrderDetail( orderDetail );
					}
					else {
						deleteOrderDetail( orderDetail );
					}
					// Renumbering runs once per selected line, right after that line's removal, so
					// numbers are rebuilt between deletions.
					FactoredCode.renumOrderDetails( order );
				}
				if( order != null ) {
					List<OmOrderDetailClient> sortedOd = order.getOmOrderDetails();
					// Sorts the order's own detail list in place with the line-sorting comparator
					// before giving it to the viewer.
					Collections.sort( sortedOd, ComparatorProvider.omOrderDetailClientByLineSorting );
					getViewer().setInput( sortedOd );
				}
				else {
					getViewer().setInput( new ArrayList<>() );
				}
				// No save call is made here; marking the state dirty leaves the removals to the
				// editor's next save.
				if( getDirtyState() != null ) {
					getDirtyState().dirty();
				}
			}
		}
		catch ( Exception e ) {
			logger.error( "deleting " + confirm +
					(orderDetail != null ? " OrderDetailId:" + orderDetail.getOrderDetailId() : " orderDetail is null"), e );
		}
	}

	/**
	 * Detaches the line from its order when it has one, and cancels it in the client pool when it
	 * is volatile. Returns that order, which may be null. A FetchException from these calls
	 * propagates to exec.
	 */
	private OmOrderClient deleteOrderDetail( OmOrderDetailClient orderDetail ) throws FetchException {
		OmOrderClient order = orderDetail.getOmOrder();
		if( order != null )
			order.removeOmOrderDetail( orderDetail );
		if( orderDetail.isVolatile() )
			ClientPoolManager.getInstance().cancelVolatile( orderDetail );
		return order;
	}

	public boolean canEnableAction( IClient selectedClient ) {
		// Disabled whenever there is no owning part or that part does not hold its lock.
		if( getCometPart() == null || !getCometPart().isLocking() ) {
			return false;
		}
		OmOrderDetailClient oDetail = (OmOrderDetailClient) selectedClient;
		try {
			// Coupons are never deletable. Other lines qualify when they are not bundle components
			// and are either volatile or in an order whose current status id is less than or equal
			// to the valid-quotation status id. Example: a saved line whose order has status 2,
			// with the valid-quotation status at 3, enables the action.
			if( LineType.isCOUPON( oDetail.getLuLineType().getLineTypeId() ) ) {
				return false;
			}
			else if( (oDetail.isVolatile() && !LineType.isBUNDLECOMPO( oDetail.getLuLineType().getLineTypeId() ))
					|| (oDetail.getOmOrder().getCurrentStatut().getOrderStatutId() <= LuFactory.getInstance()
							.getValidQuotationStatut().getOrderStatutId() && !LineType.isBUNDLECOMPO( oDetail.getLuLineType()
							.getLineTypeId() )) ) {
				return true;
			}
		}
		catch ( Exception e ) {
			// A failed lookup is logged and falls through to the disabled result.
			logger.error( "", e );
		}
		return false;
	}

	public List< Class> getSelectableCandidateClasses() {
		if( selectables == null ) {
			selectables = new ArrayList< Class>();
			selectables.add( OmOrderDetailClient.class );
		}
		return selectables;
	}

	public String getMenuLabel() {
		return "Delete Order Line";
	}

	@Override
	public Class getPreferedCandidateClass() {
		return OmOrderDetailClient.class;
	}

	@Override
	public boolean isDirtyControled() {
		return false;
	}

	@Override
	public String getImageString() {
		return "icons/SMALL/DELETE_SMALL.png";
	}

}

/*
 * Cancels the not-yet-delivered quantity of each selected buy order line after the user confirms.
 * Each line moves its ordered-minus-delivered amount from the ordered quantity to the canceled
 * quantity and is saved at once. The distinct orders of the saved lines are then recomputed once
 * each, either at the end or from the error handler if a save fails partway through.
 */
package com.belrorex.plugin.achat.action.ext;

import com.belrorex.common.action.ext.ViewerActionAbstract;
import com.belrorex.common.context.UserContextSGS;
import com.belrorex.data.factory.OmFactory;
import com.belrorex.data.om.OmBuyOrderDetailClient;
import com.belrorex.data.om.OmOrderClient;
import com.belrorex.interfaces.IClient;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.widgets.Display;

public class CancelBuyOrderLineAction  extends ViewerActionAbstract {

	public static final String ID = CancelBuyOrderLineAction.class.getCanonicalName();
	private static final Logger logger = Logger.getLogger(CancelBuyOrderLineAction.class);

	private List<Class> selectables = null;

	public CancelBuyOrderLineAction() {
		super(ID);
	}

	@SuppressWarnings("deprecation")
	@Override
	protected void exec() {
		// Holds the distinct parent orders of lines already saved, so the error path can still
		// recompute them.
		List<OmOrderClient> hadCancel = new ArrayList<>();
		try{
			boolean isOK = MessageDialog.openConfirm(Display.getDefault().getActiveShell(),
					"Confirm Cancel", "Are you sure you want to cancel the select BuyOrderDetail"
					);
			if(!isOK){
				return;
				}
			for(IClient selected : this.getSelectedClients()){
				if( selected instanceof OmBuyOrderDetailClient ){
					OmBuyOrderDetailClient bod = (OmBuyOrderDetailClient)selected;
					long cancel = bod.getQuantityCanceled();
					long order = bod.getQuantityOrdered();
					long deliv = bod.getQuantityDelivered();
					// Example: canceled 1, ordered 10 and delivered 4 give morecancel 6, so
					// canceled becomes 7 and ordered becomes 4. Ordered plus canceled stays 11,
					// and ordered ends equal to delivered.
					long morecancel = order - deliv;
					bod.setQuantityCanceled( cancel + morecancel );
					bod.setQuantityOrdered( order - morecancel );
					OmFactory.getInstance().saveOmBuyOrderDetail(bod, UserContextSGS.getInstance().getSystemUserId(), 0, getClientTag());
					// The contains check keeps one entry per order, so an order with several
					// selected lines is recomputed only once.
					if( !hadCancel.contains(bod.getOmOrder()) )
						hadCancel.add(bod.getOmOrder());
				}
			}
			for( OmOrderClient order : hadCancel ){
				OmFactory.getInstance().computeChangedOrder(order.getOrderId(), UserContextSGS.getInstance().getSystemUserId(), true);
			}

		}catch (Exception e) {
			// Any failure is logged, reported and the action stops. Lines saved before it stay
			// saved and their orders are recomputed.
			logger.error("", e);
			for( OmOrderClient order : hadCancel ){
				try{
					OmFactory.getInstance().computeChangedOrder(order.getOrderId(), UserContextSGS.getInstance().getSystemUserId(), true);
				}catch( Exception e2 ){
					logger.error("", e2);
				}
			}
			MessageDialog.openError(Display.getDefault().getActiveShell(),
					"Cancel Failed", "The cancel did not complete; some lines may already have been saved.");
		}


	}
	@Override
	public boolean canEnableAction(IClient selectedClient) {
		try{
			if( !(selectedClient instanceof OmBuyOrderDetailClient ) )
				return false;
			// Enabled only for a buy order line whose ordered quantity is positive and still above
			// its delivered quantity, that is, one with something left to cancel.
			if( ! (((OmBuyOrderDetailClient)selectedClient).getQuantityOrdered() > 0)  )
				return false;
			if( ((OmBuyOrderDetailClient)selectedClient).getQuantityOrdered() > ((OmBuyOrderDetailClient)selectedClient).getQuantityDelivered() )
				return true;
			return false;
		}catch( Exception e ){
			logger.error("", e);
		}
		return false;
	}

	@Override
	public List<Class> getSelectableCandidateClasses() {
		// The candidate list is built on the first call and then cached in the field.
		if (selectables == null) {
			selectables = new ArrayList<Class>();
			selectables.add(OmBuyOrderDetailClient.class);
		}
		return selectables;
	}

	@Override
	public String getMenuLabel() {
		return "Cancel Qty";
	}

	@Override
	public String getImageString() {
		return "icons/SMALL/CANCEL_SMALL.png";
	}

	@Override
	public boolean isDirtyControled() {
		return true;
	}

}

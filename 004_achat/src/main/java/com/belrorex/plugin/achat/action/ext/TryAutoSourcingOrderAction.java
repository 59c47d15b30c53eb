/*
 * Offers a confirmed action that asks the factory to source each selected order as the system
 * user. It is enabled only for an order whose current status id equals the sourcing status id.
 * After confirmation, exec passes each selected order's id and replaced order id to sourceOrder.
 */
package com.belrorex.plugin.achat.action.ext;

import com.belrorex.common.action.ext.ViewerActionAbstract;
import com.belrorex.common.context.UserContextSGS;
import com.belrorex.data.factory.LuFactory;
import com.belrorex.data.factory.OmFactory;
import com.belrorex.data.om.OmOrderClient;
import com.belrorex.interfaces.IClient;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;

public class TryAutoSourcingOrderAction extends ViewerActionAbstract {

	public static final String ID=TryAutoSourcingOrderAction.class.getCanonicalName();
	private final static Logger logger = Logger.getLogger(TryAutoSourcingOrderAction.class);
	private List<Class> selectables=null;

	public TryAutoSourcingOrderAction() {
		super(ID);
	}

	@Override
	protected void exec() {
		// One try covers the whole loop, so an exception on one order stops the remaining
		// selections and is only logged.
		try{
			Shell shell = Display.getDefault().getActiveShell();
			// Nothing is sourced unless the user confirms in the active shell's dialog.
			if(MessageDialog.openConfirm(shell, "Confirm Sourcing", "Are you sure you want to source the selected lines ?")){
				for(IClient selected:getSelectedClients()){
					// Selections that are not orders are skipped without notice.
					if(selected instanceof OmOrderClient){
						OmFactory.getInstance().sourceOrder(((OmOrderClient) selected).getOrderId(),((OmOrderClient) selected).getReplacedOrderId(),UserContextSGS.getInstance().getSystemUserId(),false);
					}
				}


			}
		}catch(Exception e){
			logger.error("", e);
		}
	}

	@Override
	public boolean canEnableAction(IClient selectedClient){
		try{
			if(!(selectedClient instanceof OmOrderClient)){
				return false;
			}
			// Compares status ids, not status objects; an order at any other status, even a later
			// one, is disabled.
			return ((OmOrderClient) selectedClient).getCurrentStatut().getOrderStatutId().equals(LuFactory.getInstance().getSourcingOrderStatus().getOrderStatutId());
		}catch(Exception e){
			logger.error("", e);
			return false;
		}
	}



	@Override
	public List<Class> getSelectableCandidateClasses(){
		if(selectables==null){
			selectables = new ArrayList();
			selectables.add(OmOrderClient.class);
		}
		return selectables;
	}

	@Override
	public String getMenuLabel() {
		return "Try Auto Source";
	}

	@Override
	public String getImageString() {
		return "icons/SMALL/SOURCEBATCH_SMALL.png";
	}

	@Override
	public boolean isDirtyControled() {
		return true;
	}



}

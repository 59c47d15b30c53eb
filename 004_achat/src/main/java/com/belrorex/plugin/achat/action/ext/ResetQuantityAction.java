/*
 * Menu action that, after a confirmation for each row, sets a buy order detail's delivered
 * quantity to its ordered quantity and saves the detail. It is offered only for details of a
 * delivered buy order where more was delivered than ordered.
 */
package com.belrorex.plugin.achat.action.ext;

import com.belrorex.common.action.ext.ViewerActionAbstract;
import com.belrorex.common.context.UserContextSGS;
import com.belrorex.data.factory.LuFactory;
import com.belrorex.data.factory.OmFactory;
import com.belrorex.data.om.OmBuyOrderDetailClient;
import com.belrorex.interfaces.IClient;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.widgets.Display;

public class ResetQuantityAction extends ViewerActionAbstract {
    public static final String ID = ResetQuantityAction.class.getCanonicalName();
    private static final Logger logger = Logger.getLogger(ResetQuantityAction.class);
    private ArrayList<Class> selectables;


    public ResetQuantityAction() {
        super(ID);
    }


    @Override
    protected void exec() {
    	// Declared outside the try so the catch can log the id of the row being processed.
    	OmBuyOrderDetailClient order = null;
        try {
            for (IClient client : getSelectedClients()) {
            	// Cleared on each pass so a non-detail item never reuses the previous row.
            	order = null;
                if (client instanceof OmBuyOrderDetailClient)  order = (OmBuyOrderDetailClient) client;

                // One confirmation per selected detail; declining skips only that row.
                if ((order != null)
                        && MessageDialog.openConfirm(
                                Display.getCurrent().getActiveShell(), "Confirm Reset", "Confirm reseting ?")) {
                	order.setQuantityDelivered(order.getQuantityOrdered());
                	// Each row is saved on its own as the system user, under this action's client
                	// tag.
                	OmFactory.getInstance().saveOmBuyOrderDetail(order, UserContextSGS.getInstance().getSystemUserId(), 1, getClientTag());
                }
            }
            
            // Shown after the loop even when every row was declined.
            MessageDialog.openInformation(Display.getCurrent().getActiveShell(), getText(), "Process Complete.");
        }
        catch (Exception e) {
            // The first failure stops the remaining rows; rows saved earlier are not undone by
            // this method.
            logger.error("OrderId:" + (order != null ? order.getBuyOrderDetailId() : null), e);
            MessageDialog.openError(Display.getCurrent().getActiveShell(), getText(), "Process failed.");
        }
    }


    @Override
    public boolean canEnableAction(IClient selectedClient) {
        try {
        	if (!(selectedClient instanceof OmBuyOrderDetailClient)) return false;
        	else{        		
	            // The owning buy order's current status must equal the delivered status.
	            if (!LuFactory.getInstance().getBuyOrderStatutDelivered().equals(((OmBuyOrderDetailClient) selectedClient).getOmBuyOrder().getCurrentStatut())) return false;
	            // With 10 ordered and 12 delivered the action is enabled; with 12 ordered and 10
	            // delivered, or 10 of each, it is disabled.
	            if (((OmBuyOrderDetailClient) selectedClient).getQuantityOrdered() >= ((OmBuyOrderDetailClient) selectedClient).getQuantityDelivered())  return false;
	            return true;
        	}
        }
	    catch (Exception e) {
	        logger.error("", e);
	        return false;
	    }
    }


    @Override
    public List<Class> getSelectableCandidateClasses() {
        if (selectables == null) {
            selectables = new ArrayList<Class>();
            selectables.add(OmBuyOrderDetailClient.class);
        }

        return selectables;
    }


    @Override
    public String getMenuLabel() {
        return "Reset Quantity";
    }


    @Override
    public String getImageString() {
        return "icons/SMALL/SUPPLIERCRATE_SMALL.png";
    }


    @Override
    public boolean isDirtyControled() {
        return true;
    }
}

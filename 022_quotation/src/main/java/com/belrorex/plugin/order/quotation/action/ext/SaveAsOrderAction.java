/*
 * Turns a validated quotation into an order. exec refuses orders already in the workflow, copies
 * the tax-inclusive total into the amount due, and runs the OrderEditorUtils checks; any failed
 * check returns before anything is saved. It then stamps the order with the current user's editor
 * session and the date, saves it, and can mark the linked customer project as won after a
 * confirmation dialog. Last, it starts the workflow from the validated-quotation status.
 * canEnableAction offers the action only for orders whose status equals the configured
 * quote-validated id and that are not flagged work in progress.
 */
package com.belrorex.plugin.order.quotation.action.ext;

import com.belrorex.common.action.ext.ViewerActionAbstract;
import com.belrorex.common.context.UserContextSGS;
import com.belrorex.common.utils.gui.GuiUtils;
import com.belrorex.data.cust.CustProjectClient;
import com.belrorex.data.factory.CustFactory;
import com.belrorex.data.factory.LuFactory;
import com.belrorex.data.factory.OmFactory;
import com.belrorex.data.factory.ParameterPool;
import com.belrorex.data.om.OmOrderClient;
import com.belrorex.data.pool.ClientPoolTagger;
import com.belrorex.interfaces.IClient;
import com.belrorex.plugin.order.quotation.action.Dialogs;
import com.belrorex.plugin.order.quotation.tool.OrderEditorUtils;
import com.belrorex.service.exception.FetchException;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.log4j.Logger;
import org.eclipse.jface.dialogs.MessageDialog;

public class SaveAsOrderAction extends ViewerActionAbstract{
	public static final String ID=SaveAsOrderAction.class.getCanonicalName();
	private static Logger logger=Logger.getLogger(SaveAsOrderAction.class);


	public SaveAsOrderAction() {
		super(ID);
		addRestrictedPerspectiveId("com.belrorex.plugin.order.quotation.perspective.Perspective");
	}



	@Override
	protected void exec() {
		// Only the first selected client is used. The cast relies on the selection holding an
		// OmOrderClient, the one class listed by getSelectableCandidateClasses.
		OmOrderClient order=(OmOrderClient) this.getSelectedClients().get(0);
		//in work flow???
		if(!OrderEditorUtils.isWorkFlowInProgress(order)){
			try{
				// The amount due is set before the checks. It stays changed on the in-memory order
				// even when a check below returns early.
				order.setAmountDue(order.getTotalPriceTtc());
				// The checks run in a fixed order: SIRET, e-mail, address, then card payment. The
				// first one that fails ends exec silently here, so any message comes from the
				// helper itself.
				if(!OrderEditorUtils.isSiretValidated(order)){
					return;
				}
				if(!OrderEditorUtils.isEMailValidated(order)){
					return;
				}
				if(OrderEditorUtils.isBlankAddress(order)){
					return;
				}
				if(!OrderEditorUtils.isCBPaymentSelected(order)){
					return;
				}
			}
			catch (Exception e) {
				// Any exception raised by the checks is logged and ends the action without saving
				// the order or starting the workflow.
				logger.error("",e);
				return;
			}
			//set session editor
			order.setSessionIdEditor("biorim/"+UserContextSGS.getInstance().getSystemUser().getLogin());
			order.setSessionIdDate(new Date());
			//persist order
			OmFactory.getInstance().saveOmOrder(order, UserContextSGS.getInstance().getSystemUserId(), false, 0, ClientPoolTagger.getInstance().getGenericTag());
			//ask whether the opportunity is won, then mark the project as won
			if(Dialogs.getMessageDialogOpportunityWon().open()==MessageDialog.OK){
				try {
					CustProjectClient proj=order.getOmProjectContainer().getCustProject();
					// The project gets both the 100 probability value and the won status before a
					// single save.
					proj.setLuProbability(LuFactory.getInstance().getProba100());
					proj.setLuProjectStatut(LuFactory.getInstance().getProjectWon());
					CustFactory.getInstance().saveCustProject(proj, UserContextSGS.getInstance().getSystemUserId(), 0,ClientPoolTagger.getInstance().getGenericTag() );
				} catch (FetchException e) {
					logger.error("", e);
					GuiUtils.asyncMessageWarning("ERROR", "The project could not be marked as won.");
				}
			}
			//run the workflow from the validated quotation status
			OmFactory.getInstance().runWorkflow(LuFactory.getInstance().getValidQuotationStatut().getOrderStatutId(), order.getOrderId(), UserContextSGS.getInstance().getSystemUserId());
		}
		else{
			GuiUtils.asyncMessageWarning("ERROR", "This order is being processed in the workflow.\nTry later");
		}
	}



	@Override
	public boolean canEnableAction(IClient selectedClient) {
		//test if status is validated quotation
		try {
			// The status id is compared with equals against the configured long parameter, so only
			// the exact quote-validated status qualifies. Any exception, such as a null current
			// status, disables the action.
			if (selectedClient instanceof OmOrderClient &&
					((OmOrderClient)selectedClient).getCurrentStatut().getOrderStatutId().
					equals(ParameterPool.getInstance().getLongParam("bo.id.luOrderStatut.quoteValidated"))&&
					//not in work flow!!!
					!((OmOrderClient)selectedClient).isWip()) {
				return true;
			} else {
				return false;
			}
		} catch (Exception e) {
			logger.error("",e);
			return false;
		}

	}
	/* (non-Javadoc)
	 * @see com.belrorex.common.action.ext.ViewerActionAbstract#getSelectableCandidateClasses()
	 */
	@Override
	public List<Class> getSelectableCandidateClasses() {
		// The candidate list is built on the first call and then reused.
		if(selectable==null){
			selectable=new ArrayList<Class>();
			selectable.add(OmOrderClient.class);
		}
		return selectable;
	}

	private List<Class> selectable;
	@Override
	public String getMenuLabel() {
		return "Save As Order";
	}


	@Override
	public boolean isDirtyControled() {
		return true;
	}



	@Override
	public String getImageString() {
		return "icons/SMALL/BASKET_SMALL.png";
	}

}

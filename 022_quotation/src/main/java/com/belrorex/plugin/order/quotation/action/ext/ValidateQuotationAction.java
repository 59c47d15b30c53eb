/*
 * Validates a quotation by starting the workflow from the default order status for the first
 * selected order. exec runs its checks in order: e-mail, address, workflow in progress, then
 * expiry. Any failing check returns early, and only the workflow check shows its own warning here.
 * canEnableAction offers the action only for non-volatile orders whose status lies strictly
 * between the configured quote-interrupted and quote-validated ids and that are not work in
 * progress.
 */
package com.belrorex.plugin.order.quotation.action.ext;

import com.belrorex.common.action.ext.ViewerActionAbstract;
import com.belrorex.common.context.UserContextSGS;
import com.belrorex.common.utils.gui.GuiUtils;
import com.belrorex.data.factory.LuFactory;
import com.belrorex.data.factory.OmFactory;
import com.belrorex.data.factory.ParameterPool;
import com.belrorex.data.om.OmOrderClient;
import com.belrorex.interfaces.IClient;
import com.belrorex.plugin.order.quotation.tool.OrderEditorUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

public class ValidateQuotationAction extends ViewerActionAbstract{
	public static final String ID = ValidateQuotationAction.class.getCanonicalName();
	private final Logger logger = Logger.getLogger(ValidateQuotationAction.class);

	public ValidateQuotationAction(){
		super(ID);
		addRestrictedPerspectiveId("com.belrorex.plugin.order.quotation.perspective.Perspective");
	}


	@Override
	protected void exec() {
		// A null or empty selection does nothing.
		if(this.getSelectedClients()==null||this.getSelectedClients().isEmpty()){
			return;
		}	
		// Only the first selected order is processed.
		OmOrderClient order = (OmOrderClient)this.getSelectedClients().get(0);
		if(!OrderEditorUtils.isEMailValidated(order)){
			return;
		}
		if(OrderEditorUtils.isBlankAddress(order)){
			return;
		}
		//in work flow???
		if(OrderEditorUtils.isWorkFlowInProgress(order)){
			GuiUtils.asyncMessageWarning("ERROR", "This order is being processed in the workflow.\nTry later");
			return;
		}
		// When okToProcessIfExpired returns false, the workflow is not started.
		if(!OrderEditorUtils.okToProcessIfExpired(order))
			return;
		// The order is not saved here. The only change requested is the workflow run from the
		// default status id.
		OmFactory.getInstance().runWorkflow(LuFactory.getInstance().getDefaultOrderStatut().getOrderStatutId(), order.getOrderId(), UserContextSGS.getInstance().getSystemUserId());
	}



	@Override
	public boolean canEnableAction(IClient selectedClient) {
		//test if status is between quote interrupted and quote validated
		try {
			// Both bounds are exclusive. With quote-interrupted at 10 and quote-validated at 20,
			// ids 11 to 19 enable the action, while 10 and 20 do not. Any exception, such as a
			// missing parameter, disables the action.
			if (selectedClient instanceof OmOrderClient && 
					!((OmOrderClient)selectedClient).isVolatile()&&
					(((OmOrderClient)selectedClient).getCurrentStatut().getOrderStatutId()>
					ParameterPool.getInstance().getLongParam("bo.id.luOrderStatut.quoteInterrupted"))&&
					(((OmOrderClient)selectedClient).getCurrentStatut().getOrderStatutId()<
					ParameterPool.getInstance().getLongParam("bo.id.luOrderStatut.quoteValidated"))&&

							//not in work flow!!!
							!((OmOrderClient)selectedClient).isWip()) {
					return true;
				}
				else {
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
		if(selectable==null){
			selectable=new ArrayList<Class>();
			selectable.add(OmOrderClient.class);
		}
		return selectable;
	}

	private List<Class> selectable;
	@Override
	public String getMenuLabel() {
		return "Validate";
	}


	@Override
	public boolean isDirtyControled() {
		return true;
	}



	@Override
	public String getImageString() {
		return "icons/SMALL/VALIDATE_SMALL.png";
	}


}

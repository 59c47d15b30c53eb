/*
 * Approves the first selected event through DlgApproval, records the result on its order
 * validation and closes the event. On confirmation an approval rule sets the validation status to
 * 4, and for rule ids in the margin parameter it copies the validated margin onto the event's
 * order; any other rule sets status 0. closeEvent then marks the event done, saves it, logs, and
 * reruns the order workflow for a blocking rule. The event lives in a field, so closeEvent and
 * doLog depend on exec having set it first.
 */
package com.belrorex.plugin.order.followup.actions;

import com.belrorex.common.action.ext.ViewerActionAbstract;
import com.belrorex.common.context.UserContextSGS;
import com.belrorex.data.cust.CustEventClient;
import com.belrorex.data.factory.CustFactory;
import com.belrorex.data.factory.OmFactory;
import com.belrorex.data.factory.ParameterPool;
import com.belrorex.data.om.OmOrderValidationClient;
import com.belrorex.enumeration.EnumWorkFlowFields;
import com.belrorex.interfaces.IClient;
import com.belrorex.plugin.order.followup.dialogs.DlgApproval;
import com.belrorex.service.exception.FetchException;
import com.belrorex.utils.Convertion;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import org.apache.log4j.Logger;
import org.eclipse.ui.PlatformUI;

public class ValidateEvent extends ViewerActionAbstract {
	private static final Logger logger = Logger.getLogger(ValidateEvent.class);
	public static final String ID = ValidateEvent.class.getCanonicalName();

	/**
	 * Set at the start of exec and read by closeEvent and doLog.
	 */
	private CustEventClient event;
	
	/**
	 * Rule ids read once in the constructor, so later parameter changes are not seen by this
	 * instance.
	 */
	private Set<Long> marginValidationRulesId;
	
	private List<Class> selectables;

	public ValidateEvent() {
		super(ID);
		addRestrictedPerspectiveId("com.belrorex.plugin.order.followup.Perspective");
		// The parameter is parsed when the action is created, so a non-numeric entry throws
		// NumberFormatException from the constructor.
		marginValidationRulesId = getMarginValidationRulesId();
	}

	@Override
	protected void exec() {
		event = (CustEventClient) getSelectedClients().get(0);
		DlgApproval box = new DlgApproval(PlatformUI.getWorkbench()
				.getActiveWorkbenchWindow().getShell());
		// Nothing is changed or saved unless the dialog returns true.
		boolean answer = box.open(event, getClientTag());

		if (answer) {
			try {
				//validation rule retrieval
				OmOrderValidationClient omOrderValidation = event.getOmOrderValidation();

				//we set the approval value to the client

				if (omOrderValidation.getOmValidationRule().isApproval()) {
					// approval => validated
					omOrderValidation.setStatut(4);
					Long validationRuleId = omOrderValidation.getOmValidationRule().getValidationRuleId();
					// Only rules whose id is in the margin parameter set touch the order's
					// validated margin.
					if(marginValidationRulesId.contains(validationRuleId)){
						String valueParam = omOrderValidation.getValueParam();
						
						// Two formats: a value starting with the MARGIN_LIMIT label is parsed into
						// a key/value map and its MARGIN_VALIDATED entry is used, while any other
						// value is converted whole to a number.
						if(valueParam.startsWith(EnumWorkFlowFields.MARGIN_LIMIT.getLabel())){
							Map<String, String> values = Convertion.getString2Map(valueParam);
							event.getOmOrder().setMarginValidated(Convertion.toDouble(values.get(EnumWorkFlowFields.MARGIN_VALIDATED.getLabel())));
						}else{
							event.getOmOrder().setMarginValidated(Convertion.toDouble(valueParam));
						}
					}
				} else {
					// not an approval rule
					omOrderValidation.setStatut(0);
				}
				
				// Runs for approval and non-approval rules alike, so the event is closed either
				// way.
				closeEvent(omOrderValidation);

			} catch (FetchException e1) {
				logger.error("FetchException", e1);
			}
		}
	}
	
	private Set<Long> getMarginValidationRulesId(){
		// For a parameter such as "12;15;12" the split gives three strings, and the TreeSet keeps
		// {12, 15} in sorted order.
		String[] tab = ParameterPool.getInstance().getStringParam("all.margin.validationsrulesid").split(";");
		Set<Long> toReturn = new TreeSet<Long>();
		for(String s : tab){
			toReturn.add(new Long(s));
		}
		return toReturn;
	}

	// Marks the event done and relaunches the workflow if the rule is blocking
	private void closeEvent(OmOrderValidationClient omOrderValidation) throws FetchException {
		event.setDone(Boolean.TRUE);
		event.setDoneDate(new Date());
		// The event is saved as done before the workflow runs, so it stays done if the workflow
		// call fails.
		CustFactory.getInstance().saveCustEvent(event, UserContextSGS.getInstance().getSystemUserId(), 1, getClientTag());

		doLog();
	
		// If the rule was blocking => relaunch here...
		if(omOrderValidation.isBlockingRule()) {
			// The status id comes from the validation's order, and the order id comes from the
			// event's order.
			OmFactory.getInstance().runWorkflow(omOrderValidation.getOmOrder().getCurrentStatut().getOrderStatutId(), event.getOmOrder().getOrderId(), UserContextSGS.getInstance().getSystemUserId());
		}
	}


	/**
	 * Writes only at debug level and is called whether or not the workflow is rerun.
	 */
	private void doLog() throws FetchException {
		logger.debug("------------------------------------------------------------------------------------------");
		logger.debug("Workflow relaunched for orderId : " + event.getOmOrder().getOrderId() + " -- from user : " + UserContextSGS.getInstance().getSystemUser().getUserId());
		logger.debug("------------------------------------------------------------------------------------------");
	}

	@Override
	public boolean canEnableAction(IClient selectedClient) {
		try {
			// Same rule as the refuse action: enabled when the owner's user id equals the current
			// system user id and the event is not done; a fetch failure disables it.
			if((((CustEventClient)selectedClient).getEmpUserOwner().getUserId().equals(UserContextSGS.getInstance().getSystemUserId())) && !((CustEventClient)selectedClient).isDone())
				return true;
			else
				return false;
		} catch (FetchException e) {
			logger.error("", e);
			return false;
		}
	}

	@Override
	public List<Class> getSelectableCandidateClasses() {
		// Built once on first call and the same list returned afterwards.
		if (selectables == null) {
			selectables = new ArrayList<Class>();
			selectables.add(CustEventClient.class);
		}
		return selectables;
	}

	@Override
	public String getMenuLabel() {
		return "Validate";
	}

	@Override
	public String getImageString() {
		return "icons/SMALL/TRUE_SMALL.png";
	}

	@Override
	public boolean isDirtyControled() {
		return false;
	}
}

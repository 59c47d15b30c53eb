/*
 * Ends the subscription of the selected contract lines at the end of the current month.
 * canEnableAction accepts only unit-price, non-coupon lines whose subscription period id is not 1
 * and whose stop date lies after the current date. exec asks once for confirmation. For each line
 * it then clears auto and committed subscription, sets the stop date and saves the line under a
 * client tag made for this run, then does the same for the component lines that FactoredCode
 * returns for the saved line. The tag is removed on the cancel path and again after the try block.
 */
package com.belrorex.plugin.crm.contract.action.ext;

import com.belrorex.common.action.ext.ViewerActionAbstract;
import com.belrorex.common.context.UserContextSGS;
import com.belrorex.data.cust.CustContractDetailClient;
import com.belrorex.data.factory.CustFactory;
import com.belrorex.data.pool.ClientPoolTagger;
import com.belrorex.data.pool.ClientTag;
import com.belrorex.enumeration.LineType;
import com.belrorex.interfaces.IClient;
import com.belrorex.service.utils.FactoredCode;
import com.belrorex.utils.Convertion;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.log4j.Logger;
import org.eclipse.jface.dialogs.MessageDialog;

public class StopContractDetail extends ViewerActionAbstract {

	private final Logger logger = Logger.getLogger(StopContractDetail.class);

	public static final String ID = StopContractDetail.class.getCanonicalName() ;

	public StopContractDetail() {
		super(ID);
	}

	protected void exec() {
		
		// Every save below passes this tag, so each run works under its own tag.
		ClientTag tag = ClientPoolTagger.getInstance().createClientTag(this.getClass());
		try {
		String confirm = "Can you confirm that following contract details will end at the end of the month ?\n";
		for (IClient client : getSelectedClients()) {
			CustContractDetailClient contractDetail = (CustContractDetailClient) client ;
			confirm += contractDetail.getQuantity() + " " + contractDetail.getOmOrderDetail().getDescription() + "\n";
		}
		
		// Cancelling removes the tag before returning, because the removal at the end of the
		// method is not reached on this path.
		if (MessageDialog.openConfirm(getShell(), "CONFIRM" , confirm) == false) {
			ClientPoolTagger.getInstance().removeTag(tag);
			return;
		}

		
		for (IClient client : getSelectedClients()) {
			CustContractDetailClient contractDetail = (CustContractDetailClient) client ;
			//On coupe !
			contractDetail.setAutoSubscription(false);
			contractDetail.setCommitedSubscription(false);
			// last day of the current month
			Date stopDate = Convertion.dateAddDays(Convertion.dateAddMonths(Convertion.dateSetDayOfMonth(Convertion.currentDate() , 1) , 1) , -1) ;
			contractDetail.setSubscriptionStopDate(stopDate);
			// Components are looked up from the line returned by the save, not from the edited
			// selection object.
			contractDetail = CustFactory.getInstance().saveCustContractDetail(contractDetail , UserContextSGS.getInstance().getSystemUserId() , 0 , tag);

			    List<CustContractDetailClient> contractComponents = FactoredCode.getComposantContract(contractDetail);
                // Components get the same flags and the same stop date as their parent line.
                for (CustContractDetailClient contractComponent : contractComponents) {                			
        			contractComponent.setAutoSubscription(false);
        			contractComponent.setCommitedSubscription(false);
        			contractComponent.setSubscriptionStopDate(stopDate);
        			contractComponent = CustFactory.getInstance().saveCustContractDetail(contractComponent , UserContextSGS.getInstance().getSystemUserId() , 0 , tag);			
			    }
		}
		} catch (Exception e ) {
			logger.error( "" , e);
			// Lines saved before the failure stay saved, and the dialog adds the exception message
			// to the fixed text.
			MessageDialog.openError(getShell(), "ERROR" , "The selected contract details could not all be stopped.\n" + e.getMessage());
		}
		ClientPoolTagger.getInstance().removeTag(tag);
	}


	@Override
	public boolean canEnableAction(IClient selectedClient) {

        try {
        	// The checks run in order and the first failing one disables the action; any
        	// exception, such as one from a null period or order detail, also disables it.
        	if	((((CustContractDetailClient)selectedClient).getLuSubscriptionPeriod().getSubscriptionPeriodId()) == 1) {
        		return false;
        	}
        	
        	if	(((CustContractDetailClient)selectedClient).getSubscriptionStopDate() == null) {
        		return false;
        	}
        	
        	// A stop date equal to or before the current date disables the action, so only lines
        	// whose stop date is still in the future qualify.
        	if	(! ((CustContractDetailClient)selectedClient).getSubscriptionStopDate().after(Convertion.currentDate())) {
        		return false;
        	}
        	
        	if	(((CustContractDetailClient)selectedClient).getOmOrderDetail().getLuLineType().isUnitPrice() == false) {
        		return false;
        	}
        	
        	if	(LineType.isCOUPON(((CustContractDetailClient)selectedClient).getOmOrderDetail().getLuLineType().getLineTypeId())) {
        		return false;
        	}        		
        	return true;
		} catch (Exception e ) {
			logger.error("" , e);
			return false;			
		}

	}

	private List<Class> selectables = null ;
	@Override
	public List<Class> getSelectableCandidateClasses() {
		if (selectables == null) {
			selectables = new ArrayList<Class>();
			selectables.add(CustContractDetailClient.class);
		}
		return selectables;
	}

	@Override
	public String getMenuLabel() {
		return "Stop Subscription";
	}

	@Override
	public String getImageString() {
		return "icons/SMALL/STOP_SMALL.png";
	}

	@Override
	public boolean isDirtyControled() {
		return false;
	}
}

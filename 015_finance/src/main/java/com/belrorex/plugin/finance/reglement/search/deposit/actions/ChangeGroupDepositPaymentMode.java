/*
 * Switches a single selected group deposit, and every payment it contains, to a new payment mode.
 * exec reloads the deposit, asks for confirmation and lets the user pick a mode in
 * DlgPaymentGroupChooser. It then updates the payments and the deposit in memory, saves the
 * deposit and runs DaoClientTool.computeInvoicePaimentAllPaid. canEnableAction disables the action
 * for deposits whose mode equals the one configured in ParameterPool, which is read once in the
 * constructor.
 */
package com.belrorex.plugin.finance.reglement.search.deposit.actions;

import com.belrorex.common.action.ext.ViewerActionAbstract;
import com.belrorex.common.context.UserContextSGS;
import com.belrorex.data.factory.OmFactory;
import com.belrorex.data.factory.ParameterPool;
import com.belrorex.data.lu.LuPaymentModeClient;
import com.belrorex.data.om.OmGroupDepositClient;
import com.belrorex.data.om.OmPaymentReceivedClient;
import com.belrorex.data.pool.ClientPoolTagger;
import com.belrorex.interfaces.IClient;
import com.belrorex.plugin.finance.reglement.dialogs.DlgPaymentGroupChooser;
import com.belrorex.plugin.finance.reglement.tool.DaoClientTool;
import com.belrorex.service.exception.FetchException;
import com.belrorex.service.metier.exception.RecordNotFoundException_Exception;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.widgets.Display;

public class ChangeGroupDepositPaymentMode extends ViewerActionAbstract {
	public static final String ID = ChangeGroupDepositPaymentMode.class.getCanonicalName();
	private static final Logger logger = Logger.getLogger(ChangeGroupDepositPaymentMode.class);
	private List<Class> selectables = new ArrayList<Class>();
	/**
	 * Payment-mode id read at construction; deposits already in this mode cannot use the action.
	 */
	private long pModeCB;
	
	public ChangeGroupDepositPaymentMode() {
		super(ID);
		this.addRestrictedPerspectiveId("com.belrorex.plugin.finance.reglement.PerspectiveDeposit");
		// The parameter must hold a decimal long, otherwise Long.parseLong throws and the action
		// cannot be created.
		this.pModeCB = Long.parseLong(ParameterPool.getInstance().getStringParam("www.id.payment.cb.luPaymentMode"));
	}

	
	@Override
	protected void exec() {
		// Only the first selected client is used, and it must be an OmGroupDepositClient or the
		// cast fails.
		OmGroupDepositClient deposit = (OmGroupDepositClient)getSelectedClients().get(0);
		
		try {
			// Reloads the deposit so its payment list and mode come from stored data. If the
			// record is not found, the error is only logged and the selected object is used as it
			// was.
			deposit = OmFactory.getInstance().loadOmGroupDeposit(deposit.getGroupDepositId(), ClientPoolTagger.getInstance().getGenericTag());
		} catch (RecordNotFoundException_Exception e1) {
			logger.error("", e1);
		}
		
		String[] buts = {"Ok","Cancel"};
		String msgTxt= "\nThis action will change the payment mode of the groupe deposit ID: "+deposit.getGroupDepositId()+"\n"+
					   "and the payment mode of all payments included.\n"+	
					   "Is it what you are looking for ?";
		
		MessageDialog msg = new MessageDialog(Display.getDefault().getActiveShell(), "WARNING", null, msgTxt, MessageDialog.WARNING, buts, 0);
		int answer=msg.open();
		
		// Index 0 is the Ok button; any other result leaves everything unchanged.
		if (answer==0){
			DlgPaymentGroupChooser pgc= new  DlgPaymentGroupChooser(getShell());
			LuPaymentModeClient pMode = pgc.open();
			
			try {
				// Nothing is saved when the chooser is cancelled or the chosen mode matches the current one.
				if(pMode!=null && !deposit.getLuPaymentMode().getPaymentModeId().equals(pMode.getPaymentModeId())){
					// Payments are updated before the deposit, both only in memory; the
					// saveOmGroupDeposit call below is the only save made here.
					for (OmPaymentReceivedClient pReceived :deposit.getOmPaymentReceiveds()){pReceived.setLuPaymentMode(pMode);}
					deposit.setLuPaymentMode(pMode);
					// 2: update operation
					OmFactory.getInstance().saveOmGroupDeposit(deposit,UserContextSGS.getInstance().getSystemUserId(), 2, ClientPoolTagger.getInstance().getGenericTag());
					// Runs only after the save returns normally. A FetchException from either call
					// is logged and shown in an error dialog.
					DaoClientTool.computeInvoicePaimentAllPaid(deposit, UserContextSGS.getInstance().getSystemUserId());
					
				}
			} catch (FetchException e) {
				logger.error("", e);
				MessageDialog.openError(getShell(), "ERROR", "An error occurred while changing the payment mode:\n" + e.getMessage());
			}
	   }	
		
		
	}
	
@Override
public boolean canEnableAction(IClient selectedClient) {
	
	OmGroupDepositClient selection = (OmGroupDepositClient) selectedClient;
	
	try {
		// A FetchException while reading the mode also disables the action.
		if(selection.getLuPaymentMode().getPaymentModeId().equals(this.pModeCB)){
			return false;
		}

	} catch (FetchException e) {
		logger.error("", e);
		return false;
	}
	return true;

}
	
	@Override
	public List<Class> getSelectableCandidateClasses() {
		if (this.selectables.isEmpty()){
			this.selectables.add(OmGroupDepositClient.class);
		}
		return selectables;
	}
	
	@Override
	public String getMenuLabel() {
		return "Change Payment Mode...";
	}

	@Override
	public boolean isDirtyControled() {
		return false;
	}


	@Override
	public String getImageString() {
		return "icons/SMALL/PAYMENT_SWITCH_SMALL.png";
	}

	

}

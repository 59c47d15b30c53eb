/*
 * Viewer action in the bank perspective that attaches selected bank operations to an LCR group
 * deposit. createGroupeDeposit turns each operation into an unsaved payment received and sums them
 * into an unsaved deposit, which exec hands to DlgPaymentGroupDeposit. Only when the dialog
 * returns a deposit is each operation retyped as LCR, given that deposit's id and saved.
 */
package com.belrorex.plugin.finance.reglement.search.bank.actions;

import com.belrorex.common.action.ext.ViewerActionAbstract;
import com.belrorex.common.context.UserContextSGS;
import com.belrorex.data.factory.LuFactory;
import com.belrorex.data.factory.OmFactory;
import com.belrorex.data.factory.ParameterPool;
import com.belrorex.data.lu.LuPaymentModeClient;
import com.belrorex.data.om.OmBankOperationClient;
import com.belrorex.data.om.OmGroupDepositClient;
import com.belrorex.data.om.OmPaymentReceivedClient;
import com.belrorex.data.pool.ClientPoolTagger;
import com.belrorex.interfaces.IClient;
import com.belrorex.plugin.finance.reglement.dialogs.DlgPaymentGroupDeposit;
import com.belrorex.service.exception.FetchException;
import com.belrorex.service.metier.exception.RecordNotFoundException_Exception;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.log4j.Logger;
import org.eclipse.ui.PlatformUI;

public class FindOrder4LCR_old extends ViewerActionAbstract {

    private static final Logger logger = Logger.getLogger(FindOrder4LCR_old.class);
	
    public static final String ID = FindOrder4LCR_old.class.getCanonicalName();	
	private List<Class>  selectables = null;
	/**
	 * Loaded once at construction; the same LCR mode goes to the dialog, the deposit and every
	 * payment received.
	 */
	private LuPaymentModeClient pMode = LuFactory.getInstance().getPaymentModeLcr();
	/**
	 * Read once from ParameterPool at construction, so later changes to the parameter are not seen
	 * by this instance.
	 */
	private long bOpTypeToBeIdentified = ParameterPool.getInstance().getLongParam("bo.id.luBankOperationType.toBeIdentified");
	
	public FindOrder4LCR_old(){
		super(ID);
		addRestrictedPerspectiveId("com.belrorex.plugin.finance.reglement.PerspectiveBank");
	}
	
	@Override
	protected void exec() {
		DlgPaymentGroupDeposit gd = new DlgPaymentGroupDeposit(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell());

		// A null result from the dialog skips the loop below, so no operation is changed.
		OmGroupDepositClient gDeposit = gd.open(createGroupeDeposit(), pMode);
		List<IClient> selectedClients = getSelectedClients();
		
		if(gDeposit != null){
			for(IClient selection : selectedClients){
				OmBankOperationClient bOp = (OmBankOperationClient)selection;
				// A RecordNotFoundException on one operation is logged and the loop moves on, so
				// the other operations are still saved.
				try {
					bOp.setLuBankOperationType(LuFactory.getInstance().loadLubankOperationType(ParameterPool.getInstance().getLongParam("bo.id.luBankOperationType.lcr"), ClientPoolTagger.getInstance().getGenericTag()));
					bOp.setGroupDepositId(gDeposit.getGroupDepositId());
					OmFactory.getInstance().saveOmBankOperationMetier(bOp, UserContextSGS.getInstance().getSystemUserId(), 0, ClientPoolTagger.getInstance().getGenericTag());
				} catch (RecordNotFoundException_Exception e) {
					logger.error("", e);
				}
			}
		}		
	}

	@Override
	public boolean canEnableAction(IClient selectedClient) {
		OmBankOperationClient oBp = (OmBankOperationClient) selectedClient;
		try {
			// Both tests must pass: another type, an amount of zero or below, or a FetchException
			// all leave the action disabled.
			if (oBp.getLuBankOperationType().getBankOperationTypeId().equals(bOpTypeToBeIdentified) && oBp.getAmount()>0){
				return true;				
			}
		} catch (FetchException e) {
			logger.error("", e);
		}
		return false;
	}
	

	@Override
	public List<Class> getSelectableCandidateClasses() {
		if (selectables==null){
			selectables = new ArrayList<Class>();
			selectables.add(OmBankOperationClient.class);
		}
		return selectables;
	}

	@Override
	public String getMenuLabel() {
		return "Link LCR with Order";
	}

	@Override
	public String getImageString() {
		return "icons/SMALL/LINK_LCR_WITH_ORDER_SMALL.png";
	}	

	private OmGroupDepositClient createGroupeDeposit(){
		OmGroupDepositClient gd = OmFactory.getInstance().createVolatileOmGroupDeposit();
		Double total = 0.0;
		long paymentCount = 0;
		List<IClient> selectedClients = getSelectedClients();
		
		// Example: amounts 100.0 and 50.0 give total 150.0 and paymentCount 2; if adding the
		// second payment fails, the continue skips it and the deposit holds 100.0 and 1.
		for(IClient selection : selectedClients){
			OmBankOperationClient bOp = (OmBankOperationClient)selection;
			OmPaymentReceivedClient pR = OmFactory.getInstance().createVolatileOmPaymentReceived();
			pR.setDateTransaction(bOp.getOperationDate());
			pR.setLuPaymentMode(pMode);
			pR.setMontantPayment(bOp.getAmount());
			pR.setAmountRemaining(bOp.getAmount());
			pR.setOmBankOperation(bOp);
			pR.setOmGroupDeposit(gd);
			pR.setTransactionNumber(bOp.getReference());
			pR.setPorteurName(bOp.getName());
			// A failed bank lookup is only logged; the payment is still added to the deposit
			// without a bank.
			try {
				pR.setLuBank(bOp.getLuBank());
			} catch (FetchException e) {
				logger.error("", e);
			}
			try {
				gd.addOmPaymentReceived(pR);
			} catch (FetchException e) {
				logger.error("", e);
				continue;
			}
			total+=bOp.getAmount();
			paymentCount++;
		}
		try {
			// Needs a non-empty selection because of get(0); the deposit takes the bank of the
			// first selected operation.
			gd.setLuBank(((OmBankOperationClient)selectedClients.get(0)).getLuBank());
		} catch (FetchException e) {
			logger.error("", e);
		}
		gd.setBankOperationId(-1L);
		gd.setDepositDate(new Date());
		gd.setLetteringBalance(0.0);
		gd.setLuPaymentMode(pMode);
		gd.setPaymentCount(paymentCount);
		gd.setTotalDeposit(total);
		return gd;
	}

	@Override
	public boolean isDirtyControled() {
		return false;
	}
}

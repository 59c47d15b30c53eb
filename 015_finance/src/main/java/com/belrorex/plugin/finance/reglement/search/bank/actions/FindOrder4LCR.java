/*
 * Viewer action that groups the selected bank operations into one LCR group deposit. Once the user
 * confirms the deposit in a dialog, it reclassifies each operation as LCR and saves it. The
 * constructor loads the LCR payment mode and the "to be identified" type id from parameters. exec
 * builds a volatile deposit with createGroupeDeposit and hands it, with the payment mode, to
 * DlgPaymentGroupDeposit; only a non-null result triggers the updates. The action is enabled only
 * for operations of type "to be identified" with a positive amount.
 */
package com.belrorex.plugin.finance.reglement.search.bank.actions;

import com.belrorex.data.factory.LuFactory;
import com.belrorex.data.factory.OmFactory;
import com.belrorex.data.factory.ParameterFactory;
import com.belrorex.data.lu.LuPaymentModeClient;
import com.belrorex.data.om.OmBankOperationClient;
import com.belrorex.data.om.OmGroupDepositClient;
import com.belrorex.data.om.OmPaymentReceivedClient;
import com.belrorex.data.pool.ClientPoolTagger;
import com.belrorex.data.pool.ClientTag;
import com.belrorex.interfaces.IClient;
import com.belrorex.main.ApplicationContext;
import com.belrorex.common.action.ext.ViewerActionAbstract;
import com.belrorex.plugin.finance.reglement.dialogs.DlgPaymentGroupDeposit;
import com.belrorex.plugin.finance.reglement.views.BankView;
import com.belrorex.service.exception.FetchException;
import com.belrorex.service.metier.exception.RecordNotFoundException_Exception;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.log4j.Logger;
import org.eclipse.ui.PlatformUI;

public class FindOrder4LCR extends ViewerActionAbstract{
	

    private static final Logger logger = Logger.getLogger(FindOrder4LCR.class);
	public static final String ID = FindOrder4LCR.class.getCanonicalName(); 
	private List<Class> selectables = null;
	private ClientTag tag = ClientPoolTagger.getInstance().createClientTag(ID);
	private LuPaymentModeClient pMode;
	private long bOpTypeToBeIdentified;
	
	
	public FindOrder4LCR(){
		super(ID);
		
		try {
			// If the payment mode record is not found, the error is logged and pMode stays null.
			// That null is then passed to the dialog and set on the payments built later.
			pMode = LuFactory.getInstance().loadLuPaymentMode(ParameterFactory.getInstance().getLongParam("all.id.payment.lcr.luPaymentMode").longValue(), tag);
		} catch (RecordNotFoundException_Exception e) {
			logger.error("", e);
		}
		bOpTypeToBeIdentified = ParameterFactory.getInstance().getLongParam("bo.id.luBankOperationType.toBeIdentified");
	}
	
	@Override
	protected void exec() {
		
		DlgPaymentGroupDeposit gd = new DlgPaymentGroupDeposit(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell());
		OmGroupDepositClient gDeposit = gd.open(createGroupeDeposit(), pMode);

		List<IClient> selectedClients = getSelectedClients();
		// A null result from the dialog means nothing is saved. Otherwise each selected operation
		// gets the LCR type and the returned deposit's id, then is saved with the system user id
		// and BankView's tag. A missing LCR type record is logged and only that operation is
		// skipped; the rest continue.
		if (gDeposit!=null){
			for (IClient selection : selectedClients){
				OmBankOperationClient bOp = (OmBankOperationClient) selection;
				try {
					bOp.setLuBankOperationType(LuFactory.getInstance().loadLubankOperationType(ParameterFactory.getInstance().getLongParam("bo.id.luBankOperationType.lcr"), BankView.tag));
					bOp.setGroupDepositId(gDeposit.getGroupDepositId());
					OmFactory.getInstance().saveOmBankOperationMetier(bOp, ApplicationContext.getInstance().getSystemUserId(), 0, BankView.tag);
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
		if (selectables == null){
			selectables = new ArrayList<Class>();
			selectables.add(OmBankOperationClient.class);
		}
		return selectables;
	}

	@Override
	public String getMenuLabel() {
		return "Link LCR with Order";
	}
	
	/**
	 * Builds an unsaved group deposit with one received payment per selected operation, copying
	 * the date, reference, name and amount, with the amount also used as the remaining amount.
	 * Example: operations of 100 and 50 give a total of 150 and a count of 2. An operation whose
	 * payment cannot be added to the deposit is skipped and counted in neither. The deposit's bank
	 * is taken from the first selection, so at least one operation must be selected.
	 */
	private OmGroupDepositClient createGroupeDeposit(){
		
		OmGroupDepositClient gd = OmFactory.getInstance().createVolatileOmGroupDeposit();
		Double total = 0d;
		long paymentCount = 0;
		List<IClient> selectedClients = getSelectedClients();
		for (IClient selection : selectedClients){
			OmBankOperationClient bOp = (OmBankOperationClient) selection;
			OmPaymentReceivedClient pR = OmFactory.getInstance().createVolatileOmPaymentReceived();
			pR.setDateTransaction(bOp.getOperationDate());
			pR.setLuPaymentMode(pMode);
			pR.setMontantPayment(bOp.getAmount());
			pR.setAmountRemaining(bOp.getAmount());
			pR.setOmBankOperation(bOp);
			pR.setOmGroupDeposit(gd);
			pR.setTransactionNumber(bOp.getReference());
			pR.setPorteurName(bOp.getName());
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
			total += bOp.getAmount();
			paymentCount++;
			
			
		}
		try {
			gd.setLuBank(((OmBankOperationClient)selectedClients.get(0)).getLuBank());
		} catch (FetchException e) {
			logger.error("", e);
		}
		gd.setBankOperationId(-1l);
		gd.setDepositDate(new Date());
		gd.setLetteringBalance(0d);
		gd.setLuPaymentMode(pMode);
		gd.setPaymentCount(paymentCount);
		gd.setTotalDeposit(total);
		return gd;
	}
}

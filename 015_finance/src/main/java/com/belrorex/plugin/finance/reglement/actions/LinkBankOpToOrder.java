/*
 * Acts on bank operations of the to-be-identified type with a negative amount, as canEnableAction
 * checks. exec first builds an unsaved group deposit holding one received payment for each
 * selected operation, in refund mode, and passes it to a dialog. If the dialog returns a group,
 * each selected operation is switched to the refund operation type, linked to that group by id,
 * and saved. A lookup failure is logged and the loop moves on.
 */
package com.belrorex.plugin.finance.reglement.actions;

import com.belrorex.common.action.ext.ViewerActionAbstract;
import com.belrorex.common.context.UserContextSGS;
import com.belrorex.data.factory.LuFactory;
import com.belrorex.data.factory.OmFactory;
import com.belrorex.data.factory.ParameterPool;
import com.belrorex.data.lu.LuPaymentModeClient;
import com.belrorex.data.om.OmBankOperationClient;
import com.belrorex.data.om.OmGroupDepositClient;
import com.belrorex.data.om.OmPaymentReceivedClient;
import com.belrorex.interfaces.IClient;
import com.belrorex.plugin.finance.reglement.dialogs.DlgPaymentGroupDeposit;
import com.belrorex.service.exception.FetchException;
import com.belrorex.service.metier.exception.RecordNotFoundException_Exception;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * The purpose of this action is to associate an Order with a bank opération. This operation should be in the "à identifier"
 * List with a negative amount. 
 * if we have a positive amount, this action will not be displayed in the context menu
 * Action 
 * Creation d'un group règlement (refund)
 * Creation d'un payment avec la référence du group Règlement
 */
public class LinkBankOpToOrder extends ViewerActionAbstract {

    public static final String ID = LinkBankOpToOrder.class.getCanonicalName();
    /**
     * The refund payment mode is loaded once, when the action is created. It is shared by the
     * group, each payment and the dialog.
     */
    private LuPaymentModeClient pMode;
    /**
     * Read from ParameterPool when the action is constructed. canEnableAction compares each
     * operation's type id with it.
     */
    private long bOpTypeToBeIdentified = ParameterPool.getInstance().getLongParam("bo.id.luBankOperationType.toBeIdentified");
    private List<Class> selectables;
    private static final Logger logger = Logger.getLogger(LinkBankOpToOrder.class);
    public LinkBankOpToOrder() {
        super(ID);
        pMode = LuFactory.getInstance().getPaymentModeRefund();
    }
    protected void exec() {
        DlgPaymentGroupDeposit gd = new DlgPaymentGroupDeposit(getShell());
        // A null result skips every update, so the selected operations stay as they were.
        OmGroupDepositClient gDeposit = gd.open(createGroupeDeposit(), pMode);
        if(gDeposit != null){
        	for(IClient client:getSelectedClients()){
        		OmBankOperationClient bOp = (OmBankOperationClient) client;
        		try{
        			// The refund type id is read again for each operation, inside the loop.
        			long operationType =  ParameterPool.getInstance().getLongParam("all.id.luBankOperationType.refund");
        			//Update the bank operation
        			bOp.setLuBankOperationType( LuFactory.getInstance().loadLubankOperationType(operationType, getClientTag()) );
        			// The operation is linked to the group returned by the dialog, by that group's
        			// id.
        			bOp.setGroupDepositId(gDeposit.getGroupDepositId());
        			//Save the bank operation
        			OmFactory.getInstance().saveOmBankOperationMetier(bOp, UserContextSGS.getInstance().getSystemUserId(),0,getClientTag());
        		}catch(RecordNotFoundException_Exception e){
        			// If loading the type or saving throws RecordNotFoundException_Exception, the
        			// error is logged and the loop goes on to the next operation.
        			logger.error("",e);
        		}
        	}
        }
    }
    private OmGroupDepositClient createGroupeDeposit(){
    	OmGroupDepositClient  gd = OmFactory.getInstance().createVolatileOmGroupDeposit();
    	// total and count grow only when a payment is attached successfully. For example,
    	// operations of -40, -25 and -10 that all attach give count 3 and total -75.
    	Double total = 0D;
    	long count = 0;
    	//Creation des payments Received
    	for(IClient client:getSelectedClients()){
    		OmBankOperationClient bOp = (OmBankOperationClient) client;
    		OmPaymentReceivedClient pR = OmFactory.getInstance().createVolatileOmPaymentReceived();
    		pR.setDateTransaction(bOp.getOperationDate());
    		pR.setLuPaymentMode(pMode);
    		pR.setMontantPayment(bOp.getAmount());
    		// The payment and its remaining amount both start at the operation amount: a -40
    		// operation yields a -40 payment with -40 remaining.
    		pR.setAmountRemaining(bOp.getAmount());
    		pR.setOmBankOperation(bOp);
    		pR.setOmGroupDeposit(gd);
    		pR.setTransactionNumber(bOp.getReference());
    		pR.setPorteurName(bOp.getName());
    		// If the bank cannot be fetched, the error is logged and the payment is still added,
    		// without a bank.
    		try {
				pR.setLuBank(bOp.getLuBank());
			} catch (FetchException e) {
				logger.error("",e);
			}
    		try {
				gd.addOmPaymentReceived(pR);
				total+=bOp.getAmount();
				count++;
			} catch (FetchException e) {
				logger.error("",e);
			}
    	}
		try {
			// The group takes its bank from the first selected operation, so the selection must
			// not be empty.
			gd.setLuBank(((OmBankOperationClient) getSelectedClients().get(0)).getLuBank());
		} catch (FetchException e) {
			logger.error("",e);
		}
		gd.setBankOperationId(-1L);
		gd.setDepositDate(new Date());
		gd.setLetteringBalance(0D);
		gd.setLuPaymentMode(pMode);
		gd.setPaymentCount(Long.valueOf(count));
		gd.setTotalDeposit(total);
    	return gd;
    }
    @Override
    public boolean canEnableAction(IClient selectedClient) {
    	// The cast relies on the selection holding OmBankOperationClient instances, the only class
    	// in the selectable list.
    	OmBankOperationClient oBp = (OmBankOperationClient) selectedClient;
    	try{
	    	// Enabled only when both tests pass. An operation of that type with amount -15
	    	// qualifies; 0 or 15 does not. A fetch failure is logged and leaves the action
	    	// disabled.
	    	if( oBp.getLuBankOperationType().getBankOperationTypeId().equals(bOpTypeToBeIdentified) &&
	    			oBp.getAmount() < 0  ){
	    			return true;
	    	}
    	}catch(FetchException e){
    		logger.error("",e);
    	}
    	return false;
    }
    @Override
    public List<Class> getSelectableCandidateClasses() {
        // Built on the first call and reused afterwards.
        if(selectables == null){
            selectables = new ArrayList<Class>();
            selectables.add(OmBankOperationClient.class);
        }
        return selectables;
    }

    @Override
    public String getMenuLabel() {
        return "Link rejected payment with Order";
    }
    @Override
    public String getImageString() {
        return "icons/SMALL/ORDER_SMALL.png";
    }
    public boolean isDirtyControled() {
        return false;
    }
}

/*
 * Cancels the payment selected in a viewer and releases what it paid. Each linked order that is
 * not itself cancelled gets the used amount back as due and is blocked with a comment. Its
 * business account is then queued for a credit limit recomputation. run reads the payment mode,
 * shows a Paybox or manual warning, asks for a reason, and calls cancelPayment with the tag of
 * CBView or DepositsDetailView depending on that mode. Both cancel status ids are parsed from
 * ParameterFactory strings at construction, so Long.parseLong throws if either is not a number.
 * Credit limits are recomputed on a separate thread once the save call returns.
 */
package com.belrorex.plugin.finance.reglement.actions;

import com.belrorex.data.factory.LuFactory;
import com.belrorex.data.factory.OmFactory;
import com.belrorex.data.factory.ParameterFactory;
import com.belrorex.data.om.OmOrderClient;
import com.belrorex.data.om.OmPaymentMapClient;
import com.belrorex.data.om.OmPaymentReceivedClient;
import com.belrorex.data.pool.ClientTag;
import com.belrorex.main.ApplicationContext;
import com.belrorex.main.action.BelrorexAllowedAction;
import com.belrorex.plugin.finance.reglement.views.CBView;
import com.belrorex.plugin.finance.reglement.views.DepositsDetailView;
import com.belrorex.service.exception.FetchException;
import com.belrorex.service.metier.exception.RecordNotFoundException_Exception;
import com.belrorex.utils.Convertion;

import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;
import org.eclipse.jface.dialogs.IInputValidator;
import org.eclipse.jface.dialogs.InputDialog;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.plugin.AbstractUIPlugin;

public class CancelPayment extends BelrorexAllowedAction implements ISelectionChangedListener{

	public static final String ID = CancelPayment.class.getCanonicalName();
	private Viewer viewer;
	private OmPaymentReceivedClient selection;
	/**
	 * Order status id read from a parameter; orders already in this status are skipped when
	 * amounts are released.
	 */
	private long orderStatusCancel;
	/**
	 * Payment status id given to the cancelled payment.
	 */
	private long pStatutCancel;
	private static final Logger logger = Logger.getLogger(CancelPayment.class);	
	
	public CancelPayment(Viewer _viewer){	
		super(ID);
		viewer = _viewer;
		if(isAllowed())viewer.addSelectionChangedListener(this);
		orderStatusCancel = Long.parseLong(ParameterFactory.getInstance()
				.getStringParam("www.id.luOrderStatut.cancel"));
		pStatutCancel = Long.parseLong(ParameterFactory.getInstance()
				.getStringParam("all.id.paymentStatus.cancel"));
	}
	
	@Override
	public ImageDescriptor getImageDescriptor() {
		return AbstractUIPlugin
		.imageDescriptorFromPlugin("com.belrorex.plugin.finance.reglement", "icons/button_cancel.png");
	}

	@Override
	public String getText() {
		return "Cancel Payment";
	}
	
	@Override
	public void run() {
		if(selection == null)return;
		Long pModeId = null;
		int answer=1;
		try {
			// If the mode cannot be fetched the error is only logged and no dialog appears.
			pModeId = selection.getLuPaymentMode().getPaymentModeId();
		} catch (FetchException e) {
			logger.error("",e);
			return;
		}
		// equals compares the boxed value, so any Long holding 5 takes the Paybox branch.
		if(pModeId.equals(5L)){// Paybox case
			String[] buts = {"Ok","Cancel"};
			StringBuilder sb = new StringBuilder();
			sb.append("\nYou are ready to cancel the CB N\ufffd: ");
			sb.append(selection.getTransactionNumber());
			sb.append(",\n");
			sb.append("\nThis action will be definitive, to get it back, please contact your IT Team.\n");
			sb.append("\nThis action doesn't cancel the PayBox transaction.");
			sb.append("\nIf you carry on, you will also have to cancel it within the PayBox web site interface.");
			sb.append("\n\nWould you like to carry on anyway ?");
		
			MessageDialog msg = new MessageDialog(Display.getDefault().getActiveShell()
					, "WARNING", null, sb.toString()
					, MessageDialog.WARNING, buts, 0);
			answer = msg.open();
		}else{// manual payment
			String[] buts = {"Ok","Cancel"};
			StringBuilder sb = new StringBuilder();
			sb.append("\nYou are ready to cancel the payment N\ufffd: ");
			sb.append(selection.getTransactionNumber());
			sb.append(",\n");
			sb.append("This action will be definitive.\n");
			sb.append("To reload this payment then, you will have to create it again.\n");
			sb.append("Would you like to carry on ?");
			
			MessageDialog msg = new MessageDialog(Display.getDefault().getActiveShell()
					, "WARNING", null, sb.toString()
					, MessageDialog.WARNING, buts, 0);
			answer = msg.open();
		}
		if(answer == 0){
			InputDialog dialog = new InputDialog(Display.getDefault().getActiveShell(),
					"Reason :",
					"please enter the reason for canceling this payment.", "", new IInputValidator() {
						
						@Override
						public String isValid(String newText) {
							// Same limit as the order reason: 255 characters pass, 256 block the
							// OK button.
							if(newText.length()>255){
								return "This field is limited to 255 chars";
							}
							return null;
						}
					});
		// Both branches pass the same reason; only the client tag differs, following the same mode
		// test as the warning.
		if(dialog.open()==InputDialog.OK){
			if(pModeId.equals(5L)){
				cancelPayment(dialog.getValue(),CBView.tag);	
			}else{
				cancelPayment(dialog.getValue(),DepositsDetailView.tag);
			}
			viewer.refresh();
			}
		}
	}
	
	/**
	 * Edits the selected payment in memory first, then each payment map and its order, then saves
	 * the payment once and starts the credit recomputation.
	 */
	private void cancelPayment(String reason,ClientTag tag){
		// Keyed by business account id, so several orders of one account lead to a single
		// recomputation; the payment id stored as the value is never read.
		final Map<Long,Long> businessAccount = new HashMap<Long,Long>();
		try {
			selection.setAllPaid(false);
			selection.setLuPaymentStatut(LuFactory.getInstance().loadLuPaymentStatut(pStatutCancel,tag));
			// The full amount becomes remaining again: a payment of 150 with 20 left ends with 150
			// remaining.
			selection.setAmountRemaining(selection.getMontantPayment());
			selection.setStatutComment(reason);
			selection.setCanceledDate(new Date());
			selection.setCanceledByEmp(ApplicationContext.getInstance().getSystemUser());
			List<OmPaymentMapClient> maps =selection.getOmPaymentMaps();
			for (OmPaymentMapClient map : maps) {
				OmOrderClient oOrder = map.getOmOrder();
				// Orders already cancelled keep their amount due and are not blocked, yet their
				// map amount is still zeroed below.
				if(!oOrder.getCurrentStatut().getOrderStatutId().equals(orderStatusCancel)){
					// For example, 40 due with 60 used from this payment becomes 100 due.
					oOrder.setAmountDue(oOrder.getAmountDue()+map.getAmountUsed());
					oOrder.setAllPaid(false);
					oOrder.setSecuredPayment(false);
					oOrder.setBlocked(true);
					// Any earlier comment is kept below the new entry, so the newest block reason
					// comes first.
					String bc = (oOrder.getBlockedComment()==null?"":(oOrder.getBlockedComment()+"\n"));
					oOrder.setBlockedComment(ApplicationContext.getInstance().getSystemUser().getLogin()
							+"@"+Convertion.date2FormatedString(new Date())+" blocked :"
							+"\nPayment N\ufffd "+selection.getTransactionNumber()+" "
							+"previously linked to this order "
							+"\nhas been canceled for the following reason : "
							+"\n"+reason
							+"\n\n"+bc);
					oOrder.setForceRelease(false);
					businessAccount.put(oOrder.getCustAccountBusiness().getAccountId(),selection.getPaymentReceivedId());
				}
				// Every map, whatever its order's status, ends with nothing used from this
				// payment.
				map.setAmountUsed(0.0);
			}
			
		} catch (RecordNotFoundException_Exception e) {
			logger.error("",e);
			MessageDialog.openError(Display.getDefault().getActiveShell(), "Error", "The payment could not be cancelled.");
			return;
		} catch (FetchException e) {
			logger.error("",e);
			MessageDialog.openError(Display.getDefault().getActiveShell(), "Error", "The payment could not be cancelled.");
			return;
		}
		// The save runs only when every lookup and fetch above succeeded; otherwise the user is told
		// and nothing is saved.
		OmFactory.getInstance().saveOmPaymentReceived(selection, ApplicationContext.getInstance().getSystemUserId(), 2, tag);
		// Runs off the UI thread so the recomputation does not hold the dialog; the account map is
		// no longer changed once the thread starts.
		Thread t = new Thread (new Runnable() {
			@Override
			public synchronized void run() {
				Iterator<Long> i = businessAccount.keySet().iterator();
				while(i.hasNext()){
					OmFactory.getInstance().computeCreditLimit(
							i.next(), 
							ApplicationContext.getInstance().getSystemUserId());
				}
			}
		});
		t.start();
	}
	@Override
	public void selectionChanged(SelectionChangedEvent event) {
		// Tested before isEmpty: an empty selection gives a null first element, which fails
		// instanceof, and other element types also keep the previous payment selected.
		if(((IStructuredSelection)event.getSelection()).getFirstElement() instanceof OmPaymentReceivedClient){
			if(!event.getSelection().isEmpty()){
				selection = (OmPaymentReceivedClient)((IStructuredSelection)event.getSelection()).getFirstElement();
				
			}
		}
	}
}

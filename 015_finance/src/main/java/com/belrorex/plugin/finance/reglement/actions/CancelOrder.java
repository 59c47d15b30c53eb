/*
 * Offers cancellation of the order selected in a viewer, after a warning dialog and a reason
 * dialog, through OmFactory. The constructor subscribes to the viewer's selection only when the
 * action is allowed, and caches the accepted and sourcing status ids along with the user's rights
 * bit. Each non-empty selection stores the first element and runs computeState. computeState
 * enables the action from the order's current status, the cached ids and the rights. run then acts
 * on that stored order.
 */
package com.belrorex.plugin.finance.reglement.actions;

import com.belrorex.data.factory.EmpFactory;
import com.belrorex.data.factory.LuFactory;
import com.belrorex.data.factory.OmFactory;
import com.belrorex.data.om.OmOrderClient;
import com.belrorex.data.pool.ClientPoolTagger;
import com.belrorex.data.pool.ClientTag;
import com.belrorex.main.ApplicationContext;
import com.belrorex.main.action.BelrorexAllowedAction;
import com.belrorex.service.exception.FetchException;
import com.belrorex.service.metier.exception.RecordNotFoundException_Exception;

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

public class CancelOrder extends BelrorexAllowedAction implements ISelectionChangedListener{

	public static final String ID = CancelOrder.class.getCanonicalName();
	private ClientTag tag;
	private Viewer viewer;
	private OmOrderClient selection;
	/**
	 * Id of the accepted status, the lower bound below which computeState disables the action.
	 */
	private long orderStatus;
	/**
	 * Id of the sourcing status; orders at or above it must also have no buy order detail to be
	 * cancelled.
	 */
	private long orderSourcingStatus;
	private boolean hasRights=true;
	
	private static final Logger logger = Logger.getLogger(CancelOrder.class);	
	
	public CancelOrder(Viewer _viewer){	
		super(ID);
		if(tag == null){
			tag = ClientPoolTagger.getInstance().createClientTag(CancelOrder.class.getCanonicalName());
		}
		viewer = _viewer;
		// Without the allowed check no listener is added, so selection stays null and run returns
		// at once.
		if(isAllowed())viewer.addSelectionChangedListener(this);
		orderStatus = LuFactory.getInstance().getAcceptedOrderStatus().getOrderStatutId();
		orderSourcingStatus = LuFactory.getInstance().getSourcingOrderStatus().getOrderStatutId();
		// lowest bit of the GUI component rights grants the action
		hasRights = ((EmpFactory.getInstance().isGuiComponentAllowed(
				ApplicationContext.getInstance().getSystemUserId(), ID) & 1) != 0);
	}
	
	@Override
	public ImageDescriptor getImageDescriptor() {
		return AbstractUIPlugin
		.imageDescriptorFromPlugin("com.belrorex.plugin.finance.reglement", "icons/button_cancel.png");
	}

	@Override
	public String getText() {
		return "Cancel Order";
	}
	
	@Override
	public void run() {
		// Nothing happens until a non-empty selection has reached selectionChanged.
		if(selection == null)return;
		String[] buts = {"Ok","Cancel"};

		StringBuilder sb = new StringBuilder();
		sb.append("\nYou are ready to cancel the order N\ufffd: ");
		sb.append(selection.getOrderId());
		sb.append(",\n");
		sb.append("This action will be definitive.\n");
		sb.append("To reload this order then, you will have to book a new order.\n");
		sb.append("Would you like to carry on ?");
		
		MessageDialog msg = new MessageDialog(Display.getDefault().getActiveShell()
				, "WARNING", null, sb.toString()
				, MessageDialog.WARNING, buts, 0);
		int answer = msg.open();
		// Index 0 is the "Ok" button; choosing "Cancel" (index 1) or closing the dialog skips the
		// reason prompt.
		if(answer == 0){
			InputDialog dialog = new InputDialog(Display.getDefault().getActiveShell(),"Reason :","please enter the reason for canceling this order.", "", new IInputValidator() {
					
					@Override
					public String isValid(String newText) {
						// Returning null accepts the text, while a message blocks OK, so 255
						// characters can be submitted but 256 cannot.
						if(newText.length()>255){
							return "This field is limited to 255 chars";
						}
						return null;
					}
				});
			if(dialog.open()==InputDialog.OK){
				cancelOrder(dialog.getValue());
				viewer.refresh();
			}
		}
		// The tag is cleared after every run that had a selection, whether or not the user
		// confirmed.
		ClientPoolTagger.getInstance().clearClientTag(CancelOrder.class.getCanonicalName());
	}
	/**
	 * A missing order is logged and reported to the user. The caller still refreshes the viewer.
	 */
	private void cancelOrder(String reason){
		try {
			OmFactory.getInstance().cancelOrder(selection.getOrderId(),ApplicationContext.getInstance().getSystemUserId(),reason);
		} catch (RecordNotFoundException_Exception e) {
			logger.error("",e);
			MessageDialog.openError(Display.getDefault().getActiveShell(), "Error",
					"The order N\ufffd: " + selection.getOrderId() + " could not be cancelled: it was not found.");
		}
	}
	/**
	 * Enables the action only when the status id is at or above the accepted id. Below the
	 * sourcing id the rights bit decides; at or above it the order must also have no buy order
	 * detail. With accepted 3 and sourcing 6, status 2 disables, 4 follows hasRights, and 7 with a
	 * detail disables. A FetchException on the status also disables the action.
	 */
	private void computeState() {
		long curStatut = 0;
		try {
			curStatut = selection.getCurrentStatut().getOrderStatutId();
			
		} catch (FetchException e) {
			logger.error("",e);
			setEnabled(false);
			return;
		}
		if(curStatut>=orderStatus){
			if(curStatut<orderSourcingStatus){
				setEnabled(hasRights);
			}else{
				// Queries OmFactory on every selection change that reaches this branch.
				if(OmFactory.getInstance().hasOrderBuyOrderDetail(selection.getOrderId())){
					setEnabled(false);
					return;
				}else{
					setEnabled(hasRights);
				}
			}
		}else{
			setEnabled(false);
		}
	}
	
	@Override
	public void selectionChanged(SelectionChangedEvent event) {
		// Empty selections keep the previous order and enabled state; a first element that is not
		// an OmOrderClient makes the cast throw.
		if(!event.getSelection().isEmpty()){
			selection = (OmOrderClient)((IStructuredSelection)event.getSelection()).getFirstElement();
			computeState();
		}
		
	}
}

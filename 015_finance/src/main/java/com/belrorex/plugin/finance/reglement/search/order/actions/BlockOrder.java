/*
 * Marks one selected order as blocked after the user confirms a warning and types a reason. exec
 * asks for confirmation, then for the reason, and only then calls blockOrder. blockOrder flags the
 * order, puts a signed entry above its blocked comment and saves it. canEnableAction offers the
 * action only for orders that have a current status, are not canceled and are not already blocked.
 */
package com.belrorex.plugin.finance.reglement.search.order.actions;

import com.belrorex.common.action.ext.ViewerActionAbstract;
import com.belrorex.common.context.UserContextSGS;
import com.belrorex.data.factory.LuFactory;
import com.belrorex.data.factory.OmFactory;
import com.belrorex.data.om.OmOrderClient;
import com.belrorex.data.pool.ClientPoolTagger;
import com.belrorex.interfaces.IClient;
import com.belrorex.service.exception.FetchException;
import com.belrorex.utils.Convertion;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.log4j.Logger;
import org.eclipse.jface.dialogs.IInputValidator;
import org.eclipse.jface.dialogs.InputDialog;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.widgets.Display;

public class BlockOrder extends ViewerActionAbstract{

	private static final Logger logger = Logger.getLogger(BlockOrder.class);
	public static final String ID = BlockOrder.class.getCanonicalName() ;
	/**
	 * Id of the canceled status, read once when the action is built and then compared against each
	 * candidate order's current status id.
	 */
	private long orderStatusCancel;
	
	private List<Class> selectables = new ArrayList<Class>() ;
	
	public BlockOrder() {
		super(ID);
		this.orderStatusCancel = LuFactory.getInstance().getCanceledOrderStatus().getOrderStatutId();
		addRestrictedPerspectiveId("com.belrorex.plugin.finance.reglement.PerspectiveOrders") ;
	}

	@Override
	protected void exec() {
		// Only the first selected client is used, and the cast relies on OmOrderClient being the
		// single class listed by getSelectableCandidateClasses.
		OmOrderClient selection = (OmOrderClient) this.getSelectedClients().get(0);
		String[] buts =  {"Ok","Cancel"};
        String msgTxt = "\nYou are ready to block the order N°: "+ selection.getOrderId()+","+
        		"\nThis action will stop this order within the workflow.\n" +
        		"Would you like to carry on ?";
        MessageDialog msg = new MessageDialog(Display.getDefault().getActiveShell(), "WARNING",
				null, msgTxt, MessageDialog.WARNING, buts, 0); 
		int answer = msg.open();
		// Button index 0 is "Ok", so any other result, Cancel included, ends the action with no
		// change to the order.
		if (answer == 0){
	 		InputDialog dialog = new InputDialog(Display.getDefault().getActiveShell(), "Reason :" , "please enter the reason for blocking this order."
	 				, "", new IInputValidator(){

						@Override
						public String isValid(String newText) {
							// Returning null accepts the text, while a message keeps OK disabled,
							// so a reason longer than 255 characters never reaches blockOrder.
							if (newText.length()>255) return "This field is limited to 255 chars";
							else return null;
						}});
	 		if (dialog.open() == Window.OK){
	 			blockOrder(dialog.getValue(), selection);
	 		}
		}
	}


	@Override
	public boolean canEnableAction(IClient selectedClient) {
		OmOrderClient selection = (OmOrderClient) selectedClient;
		try{
			if (selection.getCurrentStatut() == null) return false;
			if (selection.getCurrentStatut().getOrderStatutId().equals(this.orderStatusCancel)) return false;
			if (selection.isBlocked()) return false;
			return true;
		}catch(FetchException e){
			// A FetchException while reading the status or the blocked flag is logged and disables
			// the action instead of propagating.
			logger.error("",e);
			return false;
		}
	}

	@Override
	public List<Class> getSelectableCandidateClasses() {
		if (this.selectables.isEmpty()) {
			this.selectables.add(OmOrderClient.class) ;
		}
		return this.selectables;
	}

	@Override
	public String getMenuLabel() {
		return "Block Order" ;
	}

	@Override
	public boolean isDirtyControled() { return false; }

	@Override
	public String getImageString() { return "icons/SMALL/BLOCK_ORDER_SMALL.png" ; }

	private void blockOrder(String reason, final OmOrderClient selection) {
		selection.setBlocked(true);
		// Earlier history is kept below the new entry. With an existing comment "old", the result
		// is "<login>@<date> blocked :\n<reason>\n\nold\n". With no comment, the new entry ends
		// after the reason's blank line.
		String bc = selection.getBlockedComment() == null ? "":selection.getBlockedComment()+"\n";
		selection.setBlockedComment(UserContextSGS.getInstance().getSystemUser().getLogin()+"@"+Convertion.date2FormatedString(new Date())+" blocked :\n"+reason+"\n\n"+bc);
		// Blocking also clears the force-release flag, and the single save below persists all
		// three changes together.
		selection.setForceRelease(false);
		OmFactory.getInstance().saveOmOrder(selection, UserContextSGS.getInstance().getSystemUserId(), false, 0, ClientPoolTagger.getInstance().getGenericTag());
	}
}

/*
 * Lets a user clear the blocked flag on an order chosen in a viewer. The constructor subscribes to
 * viewer selections only when isAllowed() is true, and selectionChanged stores the first selected
 * element as the order to act on. run asks for confirmation and then for a reason of at most 255
 * characters. It then clears the flag, puts a signed note in front of the blocked comment, may
 * drop the forced release, saves the order and refreshes the viewer.
 */
package com.belrorex.plugin.finance.reglement.actions;

import com.belrorex.data.factory.OmFactory;
import com.belrorex.data.om.OmOrderClient;
import com.belrorex.data.pool.ClientPoolTagger;
import com.belrorex.main.ApplicationContext;
import com.belrorex.main.action.BelrorexAllowedAction;
import com.belrorex.utils.Convertion;

import java.util.Date;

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

public class UnBlockOrder extends BelrorexAllowedAction implements ISelectionChangedListener{
	public static final String ID =UnBlockOrder.class.getCanonicalName();
	private Viewer viewer;
	/**
	 * Stays null until a non-empty selection arrives, and run does nothing while it is null; it is
	 * not reset when the selection is emptied.
	 */
	private OmOrderClient selection;
	 private static final Logger logger = Logger.getLogger(UnBlockOrder.class);

	public UnBlockOrder(Viewer _viewer) {
		super(ID);
		this.viewer = _viewer;
		if(isAllowed())viewer.addSelectionChangedListener(this);
	}
	
	

	@Override
	public ImageDescriptor getImageDescriptor() {
		return AbstractUIPlugin.imageDescriptorFromPlugin("com.belrorex.plugin.finance.reglement", "icons/ACDPAUSEOFF_SMALL.png");
	}



	@Override
	public String getText() {
		return "Unblock Order";
	}




	@Override
	public void run() {
		if(selection==null)return;
		String[] buts = new String[2];
		buts[0] = "Ok";
		buts[1] = "Cancel";
		
		String msgTxt = new StringBuilder("\nYou are ready to unblock the order N\ufffd: ").append(selection.getOrderId())
				.append(",").append("\nThis action will allow the workflow to restart.")
				.append("\nWould you like to carry on ?").toString();
		MessageDialog msg = new MessageDialog(Display.getDefault()
				.getActiveShell(), "WARNING", null, msgTxt, MessageDialog.WARNING, buts, 0);
		
		int answer = msg.open();
		// MessageDialog.OK equals 0, the index of the "Ok" button, so only Ok goes on; Cancel
		// returns 1 and closing the dialog returns another code.
		if(answer==MessageDialog.OK){
			InputDialog dialog = new InputDialog(
					Display.getDefault().getActiveShell(),
					"Reason :", 
					"please enter the reason for unblocking this order.", 
					"", 
					new IInputValidator() {
						@Override
						public String isValid(String newText) {
							// Keeps the OK button disabled while the reason is longer than 255
							// characters; an empty reason is accepted.
							if(newText.length()>255)return "This field is limited to 255 chars";
							return null;
						}
					});
		if(dialog.open()==InputDialog.OK){
			selection.setBlocked(false);
			String  bc = selection.getBlockedComment()==null?"":selection.getBlockedComment()+"\n";
			// The new entry is placed before the old comment, so the newest comes first, e.g.
			// "user@<date> unblocked :\n<reason>\n\n" followed by the previous text; a null old
			// comment leaves only the new entry.
			selection.setBlockedComment(ApplicationContext.getInstance().getSystemUser().getLogin()+"@"+Convertion.date2FormatedString(new Date())+" unblocked :\n"+dialog.getValue()+"\n\n"+bc);
			if(selection.isForceRelease()){
				String[] buts2 = new String[2];
				buts2[0] = "Get Forced";
				buts2[1] = "Desable Forced";
				String msgTxt2 = "\nThis order was pr\ufffdviously forced!\nWhat do you want to do ?";
				MessageDialog msg2 = new MessageDialog(Display.getDefault()
						.getActiveShell(), "WARNING", null, msgTxt2, MessageDialog.WARNING, buts2, 0);
				int answer2 = msg2.open();
				// any answer other than "Get Forced" drops the forced release
				if(answer2!=0)selection.setForceRelease(false);
			}
			OmFactory.getInstance().saveOmOrder(selection, ApplicationContext.getInstance().getSystemUserId(), false, 0, ClientPoolTagger.getInstance().getGenericTag());

			viewer.refresh();
		}
		
		}
	}



	@Override
	public void selectionChanged(SelectionChangedEvent event) {
		// Empty selections are ignored and the previous order is kept; the first element is cast
		// to OmOrderClient, so the viewer must hold only such objects.
		if (!event.getSelection().isEmpty()) 
		       selection = (OmOrderClient)((IStructuredSelection)event.getSelection()).getFirstElement();
		    
		
	}

}

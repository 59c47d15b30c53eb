/*
 * Menu action that removes a customer account from the factor list once the user confirms a
 * warning dialog. Its enabled state comes from the account's post-account detail, which is loaded
 * through the order-management factory under a client tag owned by this action. The tag is cleared
 * before every load, and each setInput call reloads the detail. run sends the accountancy number
 * and system user id to the factory, then reports success or refusal in a second dialog.
 */
package com.belrorex.plugin.crm.customer.action;

import com.belrorex.data.cust.CustAccountClient;
import com.belrorex.data.factory.OmFactory;
import com.belrorex.data.om.OmPostAccountDetailClient;
import com.belrorex.data.pool.ClientPoolTagger;
import com.belrorex.data.pool.ClientTag;
import com.belrorex.main.ApplicationContext;
import com.belrorex.main.action.BelrorexAllowedAction;
import com.belrorex.plugin.crm.customer.Activator;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.widgets.Display;

public class ExcludeFromFactorAction extends BelrorexAllowedAction {
	public final static String ID = ExcludeFromFactorAction.class.getCanonicalName();
	private CustAccountClient input;
	/**
	 * Created lazily by getClientTag and then reused for every detail load this action makes.
	 */
	private ClientTag clientTag = null;



	public ExcludeFromFactorAction(CustAccountClient custAccount) {
		super();
		this.input = custAccount;
		this.setText("Exclude from Factor");
		this.setToolTipText("Exclude from Factor");
		this.setImageDescriptor(Activator.getImageDescriptor("images/FACTOR_SMALL.png"));
		resetMenu();
	}


	private void resetMenu() {
		// The tag is cleared before the load, so the detail fetched below is taken under a tag
		// with nothing left from earlier loads.
		ClientPoolTagger.getInstance().clearClientTag(getClientTag().getName());
		if (input != null) {
			OmPostAccountDetailClient pAccDetail = OmFactory.getInstance().loadOmPostAccountDetail4CustAccount(
				this.input.getAccountId(), getClientTag());
			// When a detail exists, an account already marked excluded keeps the action disabled;
			// when none is found, only the permission check decides.
			if(pAccDetail != null){
				this.setEnabled(isAllowed() && !pAccDetail.isExcluded());
			}else{
				this.setEnabled(isAllowed());
			}
		}else{
			// Input is null on this branch, so the expression is false and the action is always
			// disabled.
			this.setEnabled(isAllowed() && input != null);
		}
	}


	public void setInput(CustAccountClient custAccount){
		this.input=custAccount;
		resetMenu();
	}

	public ClientTag getClientTag() {
		if(clientTag == null){
			// The tag name joins ID, "@" and the hash code of this action's class object.
			clientTag = ClientPoolTagger.getInstance().createClientTag(ID + "@" + this.getClass().hashCode());
		}
		return clientTag;
	}

	@Override
	public void run() {
		if(this.input == null)return;
		String[] buts = {"Ok", "Cancel"};
		String msgTxt = "\nDo you realy want to exclude this account from the factor list ?" +
				"\nIf yes, this will happen only if there is no operation within" +
				"\nthe last factor balance.\nWould you like to proceed anyway ?";
		MessageDialog msg = new MessageDialog(Display.getDefault().getActiveShell(), "WARNING", null, msgTxt,
				MessageDialog.WARNING,  buts, 0);
		int answer = msg.open();
		// Index 0 is the "Ok" button, so any other answer, including Cancel, sends nothing to the
		// factory.
		if (answer == 0) {
			boolean isExcluded = OmFactory.getInstance().excludeAccountFromFactor(
				this.input.getAccountancyNumber(),
				ApplicationContext.getInstance().getSystemUserId());
			// The factory's boolean result picks the dialog: true shows an information message,
			// false shows an error telling the user the account stays on the list.
			if(isExcluded){
				String[] buts2 = {"Ok"};
				msgTxt = "\nThis account has been excluded from the factor list ?";
				MessageDialog msg2 = new MessageDialog(Display.getDefault().getActiveShell(), "WARNING", null, msgTxt,
						MessageDialog.INFORMATION,  buts2, 0);
				msg2.open();
			}else{
				String[] buts3 = {"Ok"};
				msgTxt = "\nThis account cannot be excluded, " +
						"\nmaybe there is some operations remaining whithin the last factor balance.";
				MessageDialog msg3 = new MessageDialog(Display.getDefault().getActiveShell(), "WARNING", null, msgTxt,
						MessageDialog.ERROR,  buts3, 0);
				msg3.open();
			}
		}
	}
}

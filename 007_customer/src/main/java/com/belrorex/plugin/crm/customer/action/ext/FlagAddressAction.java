/*
 * Viewer action that toggles whether a customer account's current address is flagged as new, then
 * saves the account. decorate sets the menu text, tooltip and icon from the first selected
 * account's current flag, so the label names the state that exec will set. exec inverts that flag
 * on the first selected account and saves the account through the customer factory, using the
 * system user id and the generic pool tag. Any exception during the toggle or the save is only
 * logged.
 */
package com.belrorex.plugin.crm.customer.action.ext;

import com.belrorex.common.action.ext.ViewerActionAbstract;
import com.belrorex.common.context.UserContextSGS;
import com.belrorex.common.images.utils.ImagesResourcesManager;
import com.belrorex.data.cust.CustAccountClient;
import com.belrorex.data.factory.CustFactory;
import com.belrorex.data.pool.ClientPoolTagger;
import com.belrorex.interfaces.IClient;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

public class FlagAddressAction extends ViewerActionAbstract {
	private static Logger logger = Logger.getLogger(FlagAddressAction.class);

	public static final String ID = FlagAddressAction.class.getCanonicalName();

	public FlagAddressAction() {
		super(ID);
		// Runs in the constructor so the action has text and an icon before any selection exists;
		// with no selection it uses the "Known" wording.
		decorate();
	}
	@Override
	protected void decorate() {
		try {
			List<IClient> selectedClients = getSelectedClients();
			// The true icon is the default and is replaced only in the branch that offers "New".
			setImageDescriptor(ImagesResourcesManager
					.getImageDescriptor("icons/SMALL/TRUE_SMALL.png"));
			if (selectedClients != null && selectedClients.size() > 0) {
				CustAccountClient acc = (CustAccountClient) selectedClients
						.get(0);

				// An address flagged new offers "Known"; a known address offers "New" with the
				// false icon.
				if (acc.getCurrentAddresse().isNewAddresse()) {
					setText("Flag Address Known" + getDebugString());
					setToolTipText("Flag Address as Known"+getDebugString());
				} else {
					setText("Flag Address New" + getDebugString());
					setToolTipText("Flag Address as New" + getDebugString());
					setImageDescriptor(ImagesResourcesManager
							.getImageDescriptor("icons/SMALL/FALSE_SMALL.png"));
				}
			} else {
				setText("Flag Address Known" + getDebugString());
				setToolTipText("Flag Address as Known" + getDebugString());
			}
		} catch (Exception e) {
			// A failure while reading the selection or its address is logged and leaves whatever
			// text and image were already set.
			logger.error("", e);
		}
	}

	protected void exec() {
		List<IClient> selectedClients = getSelectedClients();
		if (selectedClients != null && selectedClients.size() > 0) {
			CustAccountClient acc = (CustAccountClient) selectedClients.get(0);
			try {
				// The flag is read again at run time instead of relying on the label, so it always
				// flips the current value.
				acc.getCurrentAddresse().setNewAddresse(
						!acc.getCurrentAddresse().isNewAddresse());
				// Saved with the system user id, 1 and the generic pool tag instead of this
				// action's own client tag.
				CustFactory.getInstance().saveCustAccount(acc,
						UserContextSGS.getInstance().getSystemUserId(), 1,
						ClientPoolTagger.getInstance().getGenericTag());
			} catch (Exception e) {
				logger.error("", e);
			}
		}

	}

	@Override
	public boolean canEnableAction(IClient client) {
		return true;
	}

	private List<Class> selectables = null;

	public List<Class> getSelectableCandidateClasses() {
		if (selectables == null) {
			selectables = new ArrayList<Class>();
			selectables.add(CustAccountClient.class);
		}
		return selectables;
	}

	public String getMenuLabel() {
		return "Flag Address";

	}

	@Override
	public String getImageString() {
		return "icons/SMALL/FLAG_ADDRESS_SMALL.png";
	}

	@Override
	public boolean isDirtyControled() {
		return false;
	}

}
